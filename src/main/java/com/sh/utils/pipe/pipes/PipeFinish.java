/*
 * Stage that posts versionFinish with the version, then advances, so any cleanup stage after it
 * still runs.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipeFinish extends PipeBase {

    @Override
    protected void execPipe(PipeInfo pipeInfo) {
        sendMsg(MainBaseActivity.versionFinish,pipeInfo.curVersion);
        finish();
    }
}
