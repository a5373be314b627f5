/*
 * Runs a version update as a chain of PipeBase stages, one after another. streamVersion and
 * streamBaseVersion first compare the stored version, then fill one shared PipeInfo, build the
 * stage array and call start. When a stage succeeds it calls finish, which passes its index to
 * next, and next runs the following stage on the same thread. A stage that fails posts a message
 * and never calls finish, so the chain stops there.
 */
package com.sh.utils;

import android.os.Handler;
import android.os.Message;

import com.sh.activity.MainBaseActivity;
import com.sh.common.FileTool;
import com.sh.common.FixThreadPool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;
import com.sh.utils.pipe.pipes.PipeDel;
import com.sh.utils.pipe.pipes.PipeDownLoad;
import com.sh.utils.pipe.pipes.PipeFinish;
import com.sh.utils.pipe.pipes.PipeMk;
import com.sh.utils.pipe.pipes.PipePatch;
import com.sh.utils.pipe.pipes.PipeUnzip;

/**
 * @Classname PipleTool
 * @Decsription 更新版本时使用的管道类
 */
public class PipleTool {
    public final static PipleTool ins = new PipleTool();

    /**
     * Stages of the current chain in run order; index is the position of the stage now running.
     */
    private PipeBase[] pipeBases;
    private int index = 0;

    public PipeInfo pipeInfo;

    public int getIndex() {
        return index;
    }

    public void next(int index) {
        // Ignores calls whose index is not the running stage, so no stage can advance the chain
        // twice.
        if (this.index != index)
        {
            return;
        }
        this.index++;
        // After the last stage nothing more runs, and the chain ends.
        if (this.index < pipeBases.length) {
            pipeBases[this.index].setIndex(this.index);
            pipeBases[this.index].exec(pipeInfo);
        }
    }

    /**
     * 串行执行pipeInfo
     *
     * @param curVersion
     * @param msgHandler
     */
    public void streamVersion(String curVersion, Handler msgHandler) {
        //检查资源版本号
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        String curResourceVersion = baseConfig
                .getString(APPConfig.APPConfigKey.version.Value());
        // A case-insensitive match with the stored resource version means there is nothing to do:
        // versionFinish is posted and no chain is built.
        if (curResourceVersion != null
                && curResourceVersion.equalsIgnoreCase(curVersion)) {
            Message.obtain(msgHandler, MainBaseActivity.versionFinish).sendToTarget();
            return;
        }
        boolean ispatch = false;
        String pathSuffix = ".zip";
        // Patch mode needs both the patch flag and a passing base version check; otherwise the
        // full archive is fetched.
        if (APPData.getInstance().getPatch() && APPData.getInstance().checkBaseVersionOK()) {
            ispatch = true;
            pathSuffix = ".patch";
        }
        pipeInfo = new PipeInfo();
        pipeInfo.curVersion = curVersion;
        // For curVersion 1.2 in full mode this is zipServer + /zips/1.2/1.2.zip; in patch mode it
        // ends in .patch instead.
        pipeInfo.remoteZipPath = baseConfig
                .getString(APPConfig.APPConfigKey.zipServer.Value())
                + "/zips/"
                + curVersion
                + "/"
                + curVersion
                + pathSuffix;
        pipeInfo.localZipPath = APPConfig.getInstance().getGameDir() + "/"
                + curVersion + "/";
        pipeInfo.msgHandler = msgHandler;
        pipeInfo.gameDir = APPConfig.getInstance().getGameDir();
        // PipePatch reads the original files from here, and streamBaseVersion extracts into this
        // same folder.
        pipeInfo.baseVersionPath = APPConfig.getInstance().getGameParentDir() + "/baseVersion/";
        LogUtil.i("更新版本号:" + pipeInfo.remoteZipPath + ","
                + APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value()));
        if (ispatch) {
            // Patch chain: create tmp.zip, download, unzip the patch files into the version
            // folder, apply them to the game dir, post finish, then delete the version folder.
            pipeBases = new PipeBase[]{new PipeMk(pipeInfo.localZipPath + "/tmp" +
                    ".zip"), new PipeDownLoad(pipeInfo.remoteZipPath,
                    pipeInfo.localZipPath + "/tmp" +
                            ".zip"),
                    new PipeUnzip(pipeInfo.localZipPath + "/tmp.zip",
                            pipeInfo.localZipPath)
                    , new PipePatch(), new PipeFinish(), new PipeDel(pipeInfo.localZipPath)};
            pipeInfo.eachBar = 20;
        } else {
            // The full chain unzips straight into the game dir, so it has no patch stage.
            pipeBases = new PipeBase[]{new PipeMk(pipeInfo.localZipPath + "/tmp" +
                    ".zip"), new PipeDownLoad(pipeInfo.remoteZipPath,
                    pipeInfo.localZipPath + "/tmp" + ".zip"),
                    new PipeUnzip(pipeInfo.localZipPath + "/tmp.zip",
                            pipeInfo.gameDir)
                    , new PipeFinish(), new PipeDel(pipeInfo.localZipPath)};
            pipeInfo.eachBar = 33;
        }
        // Clears what an earlier attempt left behind before the chain starts.
        FileTool.delete(pipeInfo.localZipPath);
        start();
    }

    /**
     * 从第一个管道开始执行
     */
    private void start() {
        // Only the first stage is put on the pool; each later stage runs on the thread where the
        // stage before it finishes.
        index = 0;
        FixThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                pipeBases[index].setIndex(index);
                pipeBases[index].exec(pipeInfo);
            }
        });
    }

    /**
     * 串行执行pipeInfo-BaseVersion
     *
     * @param curVersion
     * @param msgHandler
     */
    public void streamBaseVersion(String curVersion, Handler msgHandler) {
        //检查资源版本号
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        String curResourceVersion = baseConfig
                .getString(APPConfig.APPConfigKey.baseVersion.Value());
        // Compared with the stored base version, not the resource version.
        if (curResourceVersion != null
                && curResourceVersion.equalsIgnoreCase(curVersion)) {
            Message.obtain(msgHandler, MainBaseActivity.versionFinish).sendToTarget();
            return;
        }
        pipeInfo = new PipeInfo();
        pipeInfo.curVersion = curVersion;
        pipeInfo.remoteZipPath = baseConfig
                .getString(APPConfig.APPConfigKey.zipServer.Value())
                + "/baseVersion/"
                + curVersion
                + ".zip";
        // Only tmp.zip is deleted, before the run and at its end, so the extracted base tree stays
        // for later patches.
        pipeInfo.localZipPath = APPConfig.getInstance().getGameParentDir() + "/baseVersion/";
        pipeInfo.msgHandler = msgHandler;
        pipeInfo.gameDir = APPConfig.getInstance().getGameDir();
        LogUtil.i("更新基础版本号:" + pipeInfo.remoteZipPath + ","
                + APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value()));
        // The same archive is unzipped twice: once into the base folder and once into the game
        // dir.
        pipeBases = new PipeBase[]{new PipeMk(pipeInfo.localZipPath + "/tmp" +
                ".zip"), new PipeDownLoad(pipeInfo.remoteZipPath,
                pipeInfo.localZipPath + "/tmp" +
                        ".zip"),
                new PipeUnzip(pipeInfo.localZipPath + "/tmp.zip",
                        pipeInfo.localZipPath),
                new PipeUnzip(pipeInfo.localZipPath + "/tmp.zip", pipeInfo.gameDir),
                new PipeFinish(), new PipeDel(pipeInfo.localZipPath + "/tmp" + ".zip")};
        pipeInfo.eachBar = 25;
        FileTool.delete(pipeInfo.localZipPath + "/tmp" + ".zip");
        start();
    }

    /**
     * Implemented natively; PipePatch passes the base file, the game file and the patch file
     * paths, in that order.
     */
    public native void patch(String srcFileName, String gamePath,
                             String patchFileName);
}
