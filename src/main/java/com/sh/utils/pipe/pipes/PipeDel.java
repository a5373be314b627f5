/*
 * Stage that deletes a file or folder; on failure it posts delFail with the path and the chain
 * does not advance.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FileTool;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipeDel extends PipeBase {
    String file;

    public PipeDel(String file) {
        this.file = file;
    }

    @Override
    protected void execPipe(PipeInfo pipeInfo) {
        if (FileTool.delete(file)) {
            finish();
        } else {
            sendMsg(MainBaseActivity.delFail,file);
        }
    }
}
