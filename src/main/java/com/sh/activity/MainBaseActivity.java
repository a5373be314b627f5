/*
 * Hosts the Egret native runtime and passes named messages between the game script and Android
 * through MessageManager. initNativeAndroid has to run before enterGame, because enterGame shows
 * nativeAndroid's root layout. enterGame only proceeds once the base config has a username and an
 * ip and APPData reports the base version as ready. The first time, it starts crash reporting and
 * shows the game view; on later calls it asks the game to reload instead. The lifecycle callbacks
 * forward pause, resume and exit to the engine once it exists. Cutout margins, scaled to a
 * 1136-pixel design width, are written into the base config.
 */
package com.sh.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import com.sh.common.JSONConfig;
import com.sh.common.PermissionsUtils;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.log.LogUtil;
import com.sh.msg.IMessageHandler;
import com.sh.msg.MessageManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainBaseActivity extends BaseActivity implements IMessageHandler {

    static {
        // Loads native-lib when the class is loaded, before any instance is created.
        System.loadLibrary("native-lib");
    }

    public EgretNativeAndroid nativeAndroid;
    /**
     * Set once the game view has been shown. After that, enterGame sends a reload request instead
     * of rebuilding the view.
     */
    protected boolean hasEnterGame = false;//是否进入过游戏了
    /**
     * Message.what codes that update work posts to the handler. The subclass switches on them, so
     * each value has to stay distinct.
     */
    public static final int remoteCfg = 1;//服务器配置成功
    public static final int usernameok = 2;//获取内核版本号成功
    public static final int downLoadFail = 3;//下载失败
    public static final int versionUpdate = 4;//版本更新进度信息
    public static final int versionFinish = 5;//版本更新完成
    public static final int unzipFail = 6;//解压失败
    public static final int copyFail = 7;//copy失败
    public static final int delFail = 8;//删除文件失败
    public static final int mkFFail = 9;//创建文件夹失败
    public static final int remoteCfgFail = 10;//服务器配置失败
    /**
     * 做一些初始化工作
     * */
    protected void init(){

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建并配置Egret原生运行环境
     * */
    protected void initNativeAndroid(){
        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 it shows a toast and returns before any config is set or
        // initialize is called.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 60;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;

        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath= APPConfig.getInstance().getPreloadPath();
        // Both the preload path and the game URL come from APPConfig. A failed initialize only
        // shows a tip, and the activity carries on.
        if (!nativeAndroid.initialize(APPConfig.getInstance().getGameUrl())) {
            LogUtil.tips("Initialize native failed.");
        }

    }

    /**
     * 版本更新完成,进入游戏
     * */
    protected void enterGame(){
        String username=APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.username.Value());
        String ip=APPConfig.getInstance().getBaseConfig().getString(APPConfig.APPConfigKey.ip.Value());
        LogUtil.i("进入游戏:"+username+","+ip+","+APPData.getInstance().checkBaseVersionOK());
        // Each guard returns silently. For example, an empty username or ip, or a base version not
        // yet marked OK, leaves the current screen as it is.
        if(username==null || username.length()<=0)//没有用户名
            return;
        if(ip==null || ip.length()<=0)//没有ip
            return;
        if(!APPData.getInstance().checkBaseVersionOK())//没更新完
            return;

        // Repeat entries, such as after a hot update, ask the running game to reload its resources
        // through the ResReLoadGame message.
        if(hasEnterGame) {//通知游戏重新加载
            MessageManager.getInstance().sendMsg("ResReLoadGame");
            LogUtil.i("reload游戏:"+username);

        }
        else{//初始化bugly
            initBugly();
            // Replaces any loading layout with the engine's root view, which relies on
            // nativeAndroid having been created by initNativeAndroid.
            setContentView(nativeAndroid.getRootFrameLayout());
            hasEnterGame=true;
            LogUtil.i("进入游戏ok:"+username);
        }
    }
    /**
     * 初始化bugly
     * */
    protected void initBugly(){
        Context context= getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        JSONConfig config=APPConfig.getInstance().getBaseConfig();
        // The channel is built as platform_qudao and the version as baseVersion_version. For
        // example, baseVersion 1.0 with version 1.0.5 gives 1.0_1.0.5.
        strategy.setAppChannel(config.getString(APPConfig.APPConfigKey.platform.Value())+"_"+config.getString(APPConfig.APPConfigKey.qudao.Value()));//设置渠道
        strategy.setAppVersion(config.getString(APPConfig.APPConfigKey.baseVersion.Value())+"_"+config.getString(APPConfig.APPConfigKey.version.Value()));
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false,strategy);
        // The user data attached to crash reports takes the username from APPData, not the config
        // value that enterGame checked.
        CrashReport.putUserData(context,APPConfig.APPConfigKey.username.Value(), APPData.getInstance().getUsername());

    }

    /**
     * 监听感兴趣的事件
     * */
    @Override
    public void addMsgHandle(String... msgs) {
        // Registers each name with MessageManager in order.
        for(int i=0;i<msgs.length;i++){
            MessageManager.getInstance().addCallBack(msgs[i]);
        }
    }
    /**
     * 处理感兴趣的事件
     * @msgName 事件名
     * @msgData 附加参数
     * **/
    @Override
    public void handleMsg(String msgName, String msgData){
        // Names are compared ignoring case. ReqGetUserData replies with the whole base config as a
        // string, and both ReqGetUserName2 and ReqGetUserName3 get a ResGetUserName2 reply.
        if (msgName.equalsIgnoreCase("ReqGetUserData")) {
            MessageManager.getInstance().sendMsg("ResGetUserData", APPConfig.getInstance().getBaseConfig().toString());
        }else if (msgName.equalsIgnoreCase("ReqGetUserName2")) {
            onGetUserName();
        }else if (msgName.equalsIgnoreCase("ReqGetUserName3")) {
            onGetUserName();
        }
    }

    /**
     * 请求获取用户名
     *
     */
    protected void onGetUserName() {
        MessageManager.getInstance().sendMsg("ResGetUserName2", APPData.getInstance().getUsername());
    }
    @Override
    public EgretNativeAndroid getNativeAndroid(){
        return nativeAndroid;
    }

    /**
     * 游戏退出
     * */
    @Override
    protected void exitGame(){
        super.exitGame();
        // The null check covers calls that come before initNativeAndroid has run, such as a double
        // back press or onDestroy early in startup.
        if(nativeAndroid!=null)
            nativeAndroid.exitGame();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused and resumed together with the activity, but only once it exists.
        if(nativeAndroid!=null)
            nativeAndroid.pause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // exitGame also runs on destroy, so the engine is told to exit whether the activity ends
        // by the back key or by the system.
        exitGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(nativeAndroid!=null)
            nativeAndroid.resume();
    }


    public void getCutoutInfor(){
            Rect rect=new Rect();
            getWindow().getDecorView().getGlobalVisibleRect(rect);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 宽度px
            float widthPx = dm.widthPixels;
            // Converts screen pixels to a 1136-wide design space. For example, a 2272 px wide
            // screen gives 0.5, so an 80 px inset becomes 40.
            float radio=1136/widthPx;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int statusHeigt = getStatusBarHeight(getResources());
            // On API 28 and above, the margins are written only when the window insets are applied
            // later, not during this call. A screen without a cutout, or with no bounding rects,
            // leaves the margins unset.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if(insets==null){
                        return insets;
                    }
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        // 为null, 说明没有刘海屏
                        LogUtil.i("无刘海");
                    } else {
                        // 不为null, 说明有刘海屏
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects != null && rects.size() > 0) {
                            JSONConfig config=APPConfig.getInstance().getBaseConfig();
                            // Math.ceil rounds each scaled inset up. For example, a 45 px inset
                            // times 0.5 is 22.5, which is stored as 23.
                            config.add(APPConfig.APPConfigKey.screenleftMargin.Value(),(int)Math.ceil(cutout.getSafeInsetLeft()*radio));
                            config.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),(int)Math.ceil(cutout.getSafeInsetBottom()*radio));
                            config.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(cutout.getSafeInsetTop()*radio));
                            config.add(APPConfig.APPConfigKey.screenrightMargin.Value(),(int)Math.ceil(cutout.getSafeInsetRight()*radio));
                        }
                    }
                    return insets;

                }
            });
        }
        else{
            // Below API 28, only the top margin is nonzero, taken from the status bar height. For
            // example, 48 px at a ratio of 0.5 gives 24.
            int statusHeigt = getStatusBarHeight(getResources());
            JSONConfig config=APPConfig.getInstance().getBaseConfig();
            config.add(APPConfig.APPConfigKey.screenleftMargin.Value(),0);
            config.add(APPConfig.APPConfigKey.screenBottomMargin.Value(),0);
            config.add(APPConfig.APPConfigKey.screenTopMargin.Value(),(int)Math.ceil(statusHeigt*radio));
            config.add(APPConfig.APPConfigKey.screenrightMargin.Value(),0);


        }

    }
    public static int getStatusBarHeight(Resources resources){
        // Looks up the framework's status_bar_height dimension by name in the android package.
        int resoureId=resources.getIdentifier("status_bar_height","dimen","android");
        return resources.getDimensionPixelSize(resoureId);
    }


    /**
     * 权限判断回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtils receives the activity along with the codes so it can match the result
        // to the callback registered by requestPermission.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
    /**
     * 权限申请
     */
    public void requestPermission(String[] permissions, PermissionsUtils.IPermissionsResult permissionsResult) {
        PermissionsUtils.getInstance().requestPermission(this,permissions,permissionsResult);
    }
}
