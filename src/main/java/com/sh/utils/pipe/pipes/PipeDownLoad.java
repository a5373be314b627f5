/*
 * Stage that downloads remotePath to localPath through FileTool and reports to the Handler.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FileTool;
import com.sh.common.IProgressCallback;
import com.sh.log.LogUtil;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipeDownLoad extends PipeBase {

    String remotePath;
    String localPath;

    public PipeDownLoad(String remotePath, String localPath) {
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    @Override
    protected void execPipe(final PipeInfo pipeInfo) {

        FileTool.loadRemoteFile(remotePath, localPath,new IProgressCallback() {
            @Override
            public void start(int totalBytes) {
               // Posts versionUpdate with arg1 0 and arg2 the total size, labelled with the
               // version.
               sendMsg(MainBaseActivity.versionUpdate,0,totalBytes,"下载"+pipeInfo.curVersion);
            }

            @Override
            public void update(int totalBytes, int loadedBytes) {

            }

            @Override
            public void end(int totalBytes) {
                // finish is called from the download callback, so the next stage runs on that
                // callback's thread.
                finish();

            }

            @Override
            public void fail(int totalBytes, int loadedBytes) {
                LogUtil.e("下载更新包失败:"+pipeInfo.curVersion+","+remotePath);
                // finish is not called here, so the chain stops after a failed download.
                sendMsg(MainBaseActivity.downLoadFail,pipeInfo.curVersion);
            }
        });

    }
}
