/*
 * Holds the process-wide SDK entry point. init(Context) loads the channel configuration, applies
 * its debug flag, and sets up MdidHandler and the channel plugin from ChannelSdkManager, doing
 * this at most once. initMainActivity then wires in the game's main activity: it registers
 * BugReport, shows the announcement screen if configured, reports activation once per process,
 * fetches init data, and hands the activity to the manager and the plugin. initMainActivity reads
 * the channel configuration that init loads, so init is expected to run first. The chat methods
 * delegate to CustomerManager.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvevia.sdk.annoucement.AnnoucementActivity;
import com.calvevia.sdk.buggly.BugReport;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.event.ActiveEventHandler;
import com.calvevia.sdk.event.InitEvent;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.mdidbridge.MdidHandler;

import java.io.IOException;

import org.json.JSONException;

/*
 * 作用描述：SDK管理类，必须首先调用init方法进行初始化，完成程序初始化
 *        同时处理主Activity相关事宜
 */
public class ChannelSdk {
    /**
     * Lazily created singleton; the synchronized getInstance keeps two threads from creating two
     * instances.
     */
    private static ChannelSdk sChannelSdk;
    /**
     * Set only after every init step has run, so repeated init calls return early without
     * reloading the configuration.
     */
    private boolean isInited = false;
    private Context mContext;
    private boolean isDebug;
    private Activity mainActivity;
    /**
     * Static, so activation is reported only once per process even if initMainActivity runs again,
     * for example when the main activity is recreated.
     */
    private static boolean isActive = false;

    public static synchronized ChannelSdk getInstance() {
        if (sChannelSdk == null) {
            sChannelSdk = new ChannelSdk();
        }
        return sChannelSdk;
    }

    public void init(Context context) {
        if (isInited) {
            return;
        }
        mContext = context;
        // Either load failure ends the process with System.exit(0), so the lines after this block
        // only run with a loaded configuration.
        try {
            Configurationer.getInstance().loadConfig(mContext);
        } catch (IOException e) {
            Log.e("Sample_channel_sdk", "get channelconfig faild,please check");
            e.printStackTrace();
            System.exit(0);
        } catch (JSONException e) {
            Log.e("Sample_channel_sdk", "get config value exception please check");
            e.printStackTrace();
            System.exit(0);
        }
        // The initial debug flag comes from the loaded configuration; init(Context, boolean)
        // overrides it afterwards.
        setDebug(Configurationer.getInstance().isDebug());
        // The cast requires init to receive the Application context; passing an Activity throws
        // ClassCastException here.
        MdidHandler.initApplication((Application) context);
        // initPlugin runs before getPlugin() is used on the next line.
        ChannelSdkManager.getInstance().initPlugin(context);
        ChannelSdkManager.getPlugin().initApplication(context);
        isInited = true;
    }

    /**
     * 对游戏主Activity进行初始化，即需要在主Activity的上下文环境中调用的方法
     *
     */
    public void initMainActivity(Activity context) {

        MdidHandler.init(context);
        BugReport.register(context);

        mainActivity = context;
        // 配置开启公告时展示公告
        if (Configurationer.getChannelConf().isShowAnnouncement()) {
            Intent it = new Intent(context, AnnoucementActivity.class);// 启动一个新的Activity
            context.startActivity(it);
        }
        // Example: the first call reports activation and sets isActive; a later call with a
        // recreated activity skips this branch.
        if (!isActive) {
            activeEvent(context);
        }
        InitEvent.getInitData(context);
        ChannelSdkManager.getInstance().setTopContext(context);
        ChannelSdkManager.getPlugin().initActivity(context);
    }

    public String startChatting(Activity context, final String userId,
                                final String userName, final String ip) {
        return CustomerManager.getInstance().startCustomer(context, userId,
                userName, ip);

    }

    public void startChatWeb(Activity context, final String userId,
                             final String userName, final String ip) {
        CustomerManager.getInstance().startCustomerWithWeb(context, userId,
                userName, ip);
    }

    /**
     * Reports at once when MdidHandler is initialised, otherwise 3000 ms later. isActive is set in
     * both branches before the delayed report runs, so a second initMainActivity inside that delay
     * queues no extra report.
     */
    private void activeEvent(final Activity context) {
        if (MdidHandler.isIsInit()) {
            ActiveEventHandler.reportActive(context);
            isActive = true;
        } else {
            // 设备标识尚未就绪时延迟上报激活
            isActive = true;
            // The Handler is bound to the main looper, so the delayed report runs on the UI thread
            // whatever thread called this.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActiveEventHandler.reportActive(context);
                }
            }, 3000);
        }

    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * If the SDK is already inited, init returns early but the debug flag is still applied.
     */
    public void init(Context context, boolean debug) {
        init(context);
        setDebug(debug);
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Keeps this field, Configurationer and Logger on the same debug value.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
        Configurationer.getInstance().setDebug(debug);
        Logger.setDebug(debug);
    }

    /**
     * Get SDK version.
     *
     * @return SDK version.
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

}
