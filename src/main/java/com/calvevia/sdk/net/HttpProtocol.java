/*
 * A transport that performs one request and reports the result to a listener.
 */
package com.calvevia.sdk.net;

public interface HttpProtocol {
    void excute(RequestBase request, BaseRequestListener listener);
}
