/*
 * Stage that rebuilds changed game files from the extracted base version, using patch files
 * unzipped into localZipPath. Each native patch call takes the base file, the game file and its
 * .patch file, and the patch file is deleted afterwards. Config files are numbered from zero up to
 * the count in APPData. A fixed set of map, script, version and resource files follows them.
 */
package com.sh.utils.pipe.pipes;

import com.sh.common.FileTool;
import com.sh.data.APPData;
import com.sh.utils.PipleTool;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

public class PipePatch extends PipeBase {
    @Override
    protected void execPipe(PipeInfo pipeInfo) {
        String baseVersionPath = pipeInfo.baseVersionPath;
        String patchPath = pipeInfo.localZipPath;
        String gamePath = pipeInfo.gameDir;
        int cfgNum = APPData.getInstance().getCfgNum();
        String srcPath, gameFileName, patchFileName;
        // With cfgNum 3 this patches config0.json, config1.json and config2.json; with 0 the loop
        // is skipped.
        for (int i = 0; i < cfgNum; i++) {
            srcPath = baseVersionPath + "/cfgdata/config" + i + ".json";
            gameFileName = gamePath + "/cfgdata/config" + i + ".json";
            patchFileName = patchPath + "/cfgdata/config" + i + ".json" + ".patch";
            PipleTool.ins.patch(srcPath, gameFileName, patchFileName);
            FileTool.delete(patchFileName);
        }

        PipleTool.ins.patch(baseVersionPath + "/cfgdata/map.dat", gamePath + "/cfgdata/map.dat", patchPath + "/cfgdata/map.dat.patch");
        FileTool.delete(patchPath + "/cfgdata/map.dat.patch");

        PipleTool.ins.patch(baseVersionPath + "/js/main.min.js", gamePath + "/js/main.min" +
                ".js", patchPath + "/js/main.min.js.patch");
        FileTool.delete(patchPath + "/js/main.min.js.patch");

        PipleTool.ins.patch(baseVersionPath + "/resourceVersion.json", gamePath + "/resourceVersion" +
                ".json", patchPath + "/resourceVersion.json.patch");
        FileTool.delete(patchPath + "/resourceVersion.json.patch");

        srcPath = baseVersionPath + "/resource/default.thm.json";
        gameFileName = gamePath + "/resource/default.thm.json";
        patchFileName = patchPath + "/resource/default.thm.json.patch";
        PipleTool.ins.patch(srcPath, gameFileName, patchFileName);
        FileTool.delete(patchFileName);

        srcPath = baseVersionPath + "/resource/defaultmobile.res.json";
        gameFileName = gamePath + "/resource/defaultmobile.res.json";
        patchFileName = patchPath + "/resource/defaultmobile.res.json.patch";
        PipleTool.ins.patch(srcPath, gameFileName, patchFileName);
        FileTool.delete(patchFileName);
        // patch returns nothing, so finish is reached whatever happens to each file.
        finish();
    }
}
