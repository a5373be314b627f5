/*
 * Stage that unzips srcFile into toDir through FileTool and reports progress to the Handler.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FileTool;
import com.sh.common.IProgressCallback;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipeUnzip extends PipeBase {
    String srcFile;
    String toDir;

    public PipeUnzip(String srcFile, String toDir) {
        this.srcFile = srcFile;
        this.toDir = toDir;
    }

    @Override
    protected void execPipe(final PipeInfo pipeInfo) {

        FileTool.unzip(srcFile, toDir,new IProgressCallback() {
            @Override
            public void start(int totalBytes) {
              // Posts versionUpdate with arg1 0 and arg2 the total size, labelled with the
              // version.
              sendMsg(MainBaseActivity.versionUpdate,0,totalBytes,"解压"+pipeInfo.curVersion);
            }

            @Override
            public void update(int totalBytes, int loadedBytes) {

            }

            @Override
            public void end(int totalBytes) {
                // Posts versionUpdate with 1 of 1 before advancing, which marks the unzip as
                // complete.
                sendMsg(MainBaseActivity.versionUpdate,1,1,"更新版本中");
                finish();
            }

            @Override
            public void fail(int totalBytes, int loadedBytes) {
                // Posts unzipFail and does not call finish, so the chain stops.
                sendMsg(MainBaseActivity.unzipFail,pipeInfo.curVersion);
            }
        });
    }
}
