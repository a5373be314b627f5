/*
 * Stage that makes sure a path exists before later stages write to it. An existing directory or
 * file counts as done; otherwise it creates the parent folders and an empty file.
 */
package com.sh.utils.pipe.pipes;

import com.sh.activity.MainBaseActivity;
import com.sh.utils.pipe.PipeBase;
import com.sh.utils.pipe.PipeInfo;

import java.io.File;
import java.io.IOException;

public class PipeMk extends PipeBase {
    String file;

    public PipeMk(String file) {
        this.file = file;
    }

    @Override
    protected void execPipe(PipeInfo pipeInfo) {
        File f = new File(file);
        if (f.isDirectory()) {
            if (!f.exists()) {
                f.mkdirs();
            }
            finish();
            return;
        }
        // In the chains this path is tmp.zip, so this step creates the folder that will hold it.
        if(!f.getParentFile().exists()){
            f.getParentFile().mkdirs();
        }
        if (!f.exists()) {
            try {
                f.createNewFile();
                finish();
            } catch (IOException e) {
                // If the file cannot be created it posts mkFFail with the absolute path, and the
                // chain stops.
                sendMsg(MainBaseActivity.mkFFail,f.getAbsolutePath());
            }
        } else {
            finish();
        }
    }
}
