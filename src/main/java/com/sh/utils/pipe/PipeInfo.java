/*
 * Values shared by every stage of one chain: version, archive paths, folders, the Handler to
 * report to, and a progress step.
 */
package com.sh.utils.pipe;

import android.os.Handler;

public class PipeInfo {
    public String curVersion;
    public String remoteZipPath;
    public String localZipPath;
    public Handler msgHandler;
    public int eachBar;//进度条
    public String baseVersionPath;
    public String gameDir;

    public PipeInfo(){
    }
}
