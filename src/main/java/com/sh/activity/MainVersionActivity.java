/*
 * Runs the base-version and hot-update downloads and forwards their progress to the game or to a
 * loading screen. A ReqGetVersion message starts a hot-update stream through PipleTool. Results
 * come back as Messages on msgHandler on the main looper, whose remoteCfg case checks the base
 * version. If the stored base version matches APPData's, the game is entered; otherwise the base
 * version is downloaded behind a progress layout. isUpdateBaseVersion tells the handler which
 * stream its messages belong to, and usePipleStreamTimes caps the retries. The game can also ask
 * for a repair or for a link to be opened.
 */
package com.sh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sh.R;
import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.common.RegexTool;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.MessageManager;
import com.sh.utils.PipleTool;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class MainVersionActivity extends MainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 处理版本更新、修复游戏及打开链接的事件
     * **/
    @Override
    public void handleMsg(String msgName, String msgData){
        // Scene tag 3 marks the time spent handling a game message. The handler sets the tag back
        // to 2 after each of its messages.
        CrashReport.setUserSceneTag(getApplicationContext(), 3);
        super.handleMsg(msgName,msgData);
        if (msgName.equalsIgnoreCase("ReqGetVersion")) {
            // The requested version is cleaned by RegexTool with a whitespace pattern before it is
            // stored. The attempt counter is reset so the new request gets the full number of
            // retries.
            APPData.getInstance().setGameNeedVersion(RegexTool.get(msgData,"\\s*|\t|\n|\n"));
            usePipleStreamTimes=0;
            startUpdateVersion();
        }
        else if(msgName.equalsIgnoreCase("ReqFixGame")){
            // A deep fix deletes the config folder under the game's parent directory and ends the
            // process with status 1 instead of continuing.
            if(APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.deepFix.Value())){//从游戏目录开始文件初始化
                String sfilePath = APPConfig.getInstance().getGameParentDir()+"/config";
                FileTool.delete(sfilePath);
                System.exit(1);
            }
            else{
                // A shallow fix copies cfgdata, the main script and the resource JSON files from
                // the base version folder over the game folder. It then sets version back to
                // baseVersion, caches the data and replies ResFixGame.
                String gameDir=APPConfig.getInstance().getGameDir();
                String baseVersionDir=APPConfig.getInstance().getBaseVersionDir();
                FileTool.copyFolder(baseVersionDir+"/cfgdata",gameDir+"/cfgdata");
                FileTool.copyFile(new File(baseVersionDir+"/js/main.min.js"),new File(gameDir+"/js/main.min.js"));
                FileTool.copyFile(new File(baseVersionDir+"/resource/default.thm.json"),new File(gameDir+"/resource/default.thm.json"));
                FileTool.copyFile(new File(baseVersionDir+"/resource/defaultmobile.res.json"),new File(gameDir+"/resource/defaultmobile.res.json"));
                FileTool.copyFile(new File(baseVersionDir+"/resource/default.res.json"),new File(gameDir+"/resource/default.res.json"));
                FileTool.copyFile(new File(baseVersionDir+"/resourceVersion.json"),new File(gameDir+"/resourceVersion.json"));
                String baseVersion=APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value());
                APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.version.Value(),baseVersion);
                APPData.getInstance().cacheData();
                MessageManager.getInstance().sendMsg("ResFixGame");
            }
        }
        else if(msgName.equalsIgnoreCase("10003")){
            // Opens ext1 from the JSON payload as a browsable VIEW intent. A missing ext1 ends
            // handling with no reply.
            JSONConfig config=JSONConfig.parse(msgData);
            String ext1=config.getString("ext1");
            if(ext1==null) return;//没有链接
            Uri uri=Uri.parse(ext1);
            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        }

    }

    /**
     * 开始更新版本
     * */
    protected void startUpdateVersion(){
        // The flag is cleared before streaming so that the handler routes progress, finish and
        // retry messages to the hot-update branch.
        isUpdateBaseVersion=false;
        usePipleStreamTimes++;
        PipleTool.ins.streamVersion(APPData.getInstance().getGameNeedVersion(),msgHandler);
    }
    protected void startUpdateBaseVersion(){
        String version=APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.baseVersion.Value());
        // The comparison ignores case. A null stored base version always leads to a download.
        if(version!=null && version.equalsIgnoreCase(APPData.getInstance().getBaseVersion())){//已经是本版本无需使再更新
            enterGame();
        }else{
            // The flag and the counter are set before the stream starts so that a failure reported
            // by the handler retries the base version.
            isUpdateBaseVersion=true;
            usePipleStreamTimes++;
            PipleTool.ins.streamBaseVersion(APPData.getInstance().getBaseVersion(),msgHandler);
            initLoadingUI();
        }
    }
    /**
     * True while the base-version stream is running. It decides the branch for progress, finish
     * and retry messages in the handler.
     */
    private boolean isUpdateBaseVersion=false;
    private void initLoadingUI(){
        setContentView(R.layout.progress_launch);
        txt_bar=findViewById(R.id.txt_bar);
        bar=findViewById(R.id.bar);
        updateBaseVersionProgress("更新基础版本",0,1);
    }

    protected TextView txt_bar;
    protected ProgressBar bar;
    /**
     * Counts attempts since the last reset. Starting from 0, the first start makes it 1, and
     * failures seen at 1, 2 and 3 each retry. The failure seen at 4 stops, so there are at most
     * four attempts.
     */
    private int usePipleStreamTimes=0;
    /**
     * Bound to the main looper, so progress, view changes and enterGame run on the UI thread
     * whichever thread posts the message.
     */
    protected Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case remoteCfg ://配置信息更新成功
                   // An outdated client only produces a tip, and the base-version check still goes
                   // ahead.
                   if(APPData.getInstance().checkNeedNewAPP()){//需要更新客户端
                       LogUtil.tips("请下载最新游戏客户端");
                   }
                   usePipleStreamTimes=0;
                   startUpdateBaseVersion();
                   break;
               case delFail ://删除失败
                   LogUtil.w("失败:"+msg.what+","+msg.obj);
                   break;
               case copyFail ://copy失败
                   LogUtil.w("失败:"+msg.what+","+msg.obj);
                   break;
               case mkFFail ://创建文件夹失败
                   LogUtil.w("失败:"+msg.what+","+msg.obj);
                   break;

               case unzipFail ://解压失败
                   // Download and unzip failures share the same retry cap and restart whichever
                   // stream failed.
                   if(usePipleStreamTimes<=3){
                       if(isUpdateBaseVersion){
                           startUpdateBaseVersion();
                       }
                       else{
                           startUpdateVersion();
                       }

                   }
                   else{
                       if(isUpdateBaseVersion){
                           LogUtil.tips("解压基础版本失败次数过多");
                       }
                       else{
                           LogUtil.tips("解压热更新版本失败次数过多");
                       }

                   }
                   break;
               case versionUpdate://更新版本中
                   if(isUpdateBaseVersion){
                       updateBaseVersionProgress((String)msg.obj,msg.arg1,msg.arg2);
                   }
                   else{
                       updateVersionProgress((String)msg.obj,msg.arg1,msg.arg2);
                   }

                   break;
               case versionFinish://更新版本完成
               {
                   if(isUpdateBaseVersion){//基础版本下载完成
                       // Finishing the base version records it in APPConfig and caches it before
                       // enterGame, so enterGame's version check passes.
                       APPConfig.getInstance().updateBaseVersion(APPData.getInstance().getBaseVersion());
                       APPData.getInstance().cacheData();
                       enterGame();
                       CrashReport.putUserData(getApplicationContext(),APPConfig.APPConfigKey.baseVersion.Value(), APPData.getInstance().getBaseVersion());
                   }
                   else{
                       // Finishing a hot update records the requested version, caches it and tells
                       // the game, passing msg.obj through unchanged.
                       APPConfig.getInstance().updateVersion(APPData.getInstance().getGameNeedVersion());
                       APPData.getInstance().cacheData();
                       MessageManager.getInstance().sendMsg("ResVersionFinish", (String) msg.obj);
                       CrashReport.putUserData(getApplicationContext(),APPConfig.APPConfigKey.version.Value(), APPData.getInstance().getGameNeedVersion());
                   }
               }
               break;
               case downLoadFail :
                   if(usePipleStreamTimes<=3){
                       if(isUpdateBaseVersion){
                           startUpdateBaseVersion();
                       }
                       else{
                           startUpdateVersion();
                       }

                   }
                   else{
                       if(isUpdateBaseVersion){
                           LogUtil.tips("下载基础版本失败次数过多");
                       }
                       else{
                           LogUtil.tips("下载热更新版本失败次数过多");
                       }

                   }
                   break;
               case usernameok:
                   enterGame();
                   break;
               case remoteCfgFail:
                   LogUtil.tips("获取服务器配置失败次数过多");
                   break;
               default:
                   LogUtil.w("msgHandler消息没定义:"+msg.what);
                   break;
           }
            // Runs after every message, unknown ones included.
            CrashReport.setUserSceneTag(getApplicationContext(), 2);
        }
    };



    /**
     * 更新基础版本
     * */
    protected void updateBaseVersionProgress(String name,float cur,float total){
        if(txt_bar!=null){
            // Shows name-cur/total with both numbers truncated to integers.
            txt_bar.setText(name+"-"+(int)cur+"/"+(int)total);
        }
        if(bar!=null){
            // Each stream segment fills eachBar units, offset by the segment index. For example,
            // with eachBar 100, index 2 and 30 of 60 done, the bar shows 50 + 200 = 250.
            int prog=(int)(cur/total*PipleTool.ins.pipeInfo.eachBar);
            prog=prog+PipleTool.ins.getIndex()*PipleTool.ins.pipeInfo.eachBar;
            bar.setProgress(prog);
        }
    }
    /**
     * 更新热更新版本
     * @name 资源名
     * @cur 已下载流量
     * @total 该资源总流量
     * */
    protected void updateVersionProgress(String name,float cur,float total){
        // Clamps cur to the range 0 to total before reporting. For example, 120 of 100 is sent as
        // name_100.0_100.0.
        if(cur<0){
            cur=0;
        }
        if(cur>total){
            cur=total;
        }
        MessageManager.getInstance().sendMsg("ResVersionUpdate",name+"_"+cur+"_"+total);
    }
}
