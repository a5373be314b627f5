/*
 * Stage that copies a folder. On success the chain advances; on failure it posts copyFail with
 * "src,to" and does not call finish, so the chain stops.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FileTool;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipeCopy extends PipeBase {
    String srcFile;
    String toFile;

    public PipeCopy(String srcFile, String toFile) {
        this.srcFile = srcFile;
        this.toFile = toFile;
    }

    @Override
    protected void execPipe(PipeInfo pipeInfo) {
        if (FileTool.copyFolder(srcFile, toFile)) {
            finish();
        } else {
            sendMsg(MainBaseActivity.copyFail,srcFile + "," + toFile);
        }
    }
}
