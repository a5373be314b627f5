/*
 * One stage of a PipleTool chain. exec stores the shared PipeInfo and runs execPipe; on success a
 * subclass calls finish, which advances the chain by this stage's index. On failure it calls
 * sendMsg instead, which needs the pipeInfo that exec set.
 */
package com.sh.utils.pipe;

import android.os.Message;

import com.sh.log.LogUtil;
import com.sh.utils.PipleTool;

public abstract class PipeBase {
    protected PipeInfo pipeInfo;
    protected int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void finish() {
        LogUtil.i("执行完成版本更新流：" + getIndex() + ":" + toString());
        PipleTool.ins.next(getIndex());
    }

    public void sendMsg(int what,String obj) {
        Message.obtain(pipeInfo.msgHandler, what, obj).sendToTarget();
    }

    public void sendMsg(int what,int arg1,int arg2,String obj) {
        Message.obtain(pipeInfo.msgHandler, what,arg1,arg2,obj).sendToTarget();
    }

    public void exec(PipeInfo pipeInfo) {
        this.pipeInfo = pipeInfo;
        LogUtil.i("执行版本更新流：" + getIndex() + ":" + toString());
        execPipe(pipeInfo);
    }

    abstract protected void execPipe(PipeInfo pipeInfo);
}
