/*
 * Progress events for a download: start once, update as data arrives, then end or fail.
 */
package com.sh.common;

public interface IProgressCallback {

    public void update(int pTotalLength, int pLoadedLength);

    public void fail(int pTotalLength, int pLoadedLength);

    public void start(int pTotalLength);

    public void end(int pTotalLength);

}
