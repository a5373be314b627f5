/*
 * Gives game code static calls into channel SDK features. The login calls and
 * accountSwitch(Context) share a 3000 ms click throttle (lastTime) and the isLogining lock. After
 * a login or switch is accepted, the lock stays set until releaseLoginLock runs. The remaining
 * methods delegate to the channel plugin, the loaded configuration, or feature managers.
 */
package com.calvevia.sdk;

import android.app.Activity;
import android.content.Context;

import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.CancellationManager;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.forum.BBSMessage;
import com.calvevia.sdk.forum.ForumManager;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.point.PointManager;
import com.calvevia.sdk.shield.ShieldManager;
import com.calvevia.sdk.upload.RoleUploadManager;

import java.util.Map;

import org.json.JSONObject;

/*
 * 作用描述：对纯SDK功能接口进行的封装
 *        当前方法已经进行封装
 */
public class SdkFunction {
    /**
     * Time of the last accepted login or switch. Because it is shared, a switch within 3 s of a
     * login is rejected too.
     */
    private static long lastTime = 0L;
    /**
     * Set when a login or switch starts. In this class only releaseLoginLock clears it.
     */
    public static boolean isLogining = false;
    public static final int LOGIN_ACTION_SWITCH = 1;
    /**
     * In milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static long currentTime = 0L;

    public static void login(Context context) {
        currentTime = System.currentTimeMillis();
        // The comparison is strict. Example: with lastTime 10000, a call at 13000 gives 3000,
        // which is not above INTERVAL, so it is rejected; a call at 13001 is accepted. The first
        // call passes because lastTime starts at 0.
        if ((currentTime - lastTime) > INTERVAL) {
            // lastTime is updated before the lock check, so a call rejected by isLogining still
            // restarts the 3 s window.
            lastTime = currentTime;
        } else {
            Logger.debug().i("fast click click login reject");
            return;
        }

        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().login(context);
    }

    /**
     * Uses the top context that ChannelSdk.initMainActivity hands to ChannelSdkManager.
     */
    public static void login() {
        login(ChannelSdkManager.getInstance().getTopContext());
    }

    public static void login(Context context, int loginAction) {
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) > INTERVAL) {
            lastTime = currentTime;
        } else {
            Logger.debug().i("fast click login reject");
            return;
        }

        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().login(context, loginAction);
    }

    public static void login(int loginAction) {
        login(ChannelSdkManager.getInstance().getTopContext(), loginAction);
    }

    /**
     * Get the data about login.
     * @return data.
     */
    public static Map<String, Object> getLoginData() {
        return LoginManager.getInstance().getLoginData();
    }

    /**
     * The plugin gets the pay map before PayManager creates the order.
     */
    public static void pay(Map payInfo) {
        ChannelSdkManager.getPlugin().passPayInfo(payInfo);
        PayManager.getInstance().onCreaterOrder(payInfo);
    }

    public static void exit(ExitListener exitListener) {
        // When the channel configuration says the SDK handles exit, the plugin gets the listener.
        // Otherwise onConfirm is called at once, on the caller's thread.
        if (SdkFunction.isChannelExit()) {
            ChannelSdkManager.getPlugin().onExit(exitListener);
        } else {
            exitListener.onConfirm();
        }
    }

    public static void accountSwitch(Context context) {
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastTime) > INTERVAL) {
            lastTime = currentTime;
        } else {
            Logger.debug().i("fast click login reject");
            return;
        }

        if (isLogining) {
            Logger.debug().i("is relogin reject");
            return;
        }
        isLogining = true;
        ChannelSdkManager.getPlugin().accountSwitch(context);
    }

    /**
     * Unlike accountSwitch(Context), this skips the throttle and the lock, and leaves isLogining
     * untouched.
     */
    public static void accountSwitch() {
        ChannelSdkManager.getPlugin().accountSwitch(
                ChannelSdkManager.getInstance().getTopContext());
    }

    public static boolean isChannelExit() {
        return Configurationer.getChannelConf().isSdkexit();
    }

    public static boolean isSupportAccountSwitch() {
        return Configurationer.getChannelConf().isAccountswitch();
    }

    public static void uploadRole(Map roleInfo) {
        RoleUploadManager.getInstance().uploadRole(roleInfo);
    }

    public static void logout() {
        ChannelSdkManager.getPlugin().logout();
    }

    public static Map<String, Object> getIdentity() {
        return ChannelSdkManager.getPlugin().getIdentityInfo();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getSdkchannel();
    }

    /**
     * Must be called when a login or switch ends, whatever the outcome; otherwise every later
     * throttled login or switch is rejected.
     */
    public static void releaseLoginLock() {
        isLogining = false;
    }

    public static void uploadPoint(JSONObject point) {
        PointManager.getInstance().uploadPoint(point);
    }

    public static void realNameVerify(RealNameCallBack callBack) {
        ChannelSdkManager.getPlugin().verifyRealName(callBack);
    }

    public static void jumpLeisureSubject() {
        ChannelSdkManager.getPlugin().jumpLeisureSubject();
    }

    public static boolean isNeedJump() {
        return ChannelSdkManager.getPlugin().isNeedJump();
    }

    public static void startCustomService() {
        ChannelSdkManager.getPlugin().startCustomService();
    }

    public static void openForum(Activity act) {
        ForumManager.launchForum(act);
    }

    public static void getBBSNum(BBSMessage bbsMessage) {
        ForumManager.getBBSNum(bbsMessage);
    }

    /**
     * start chat service
     *
     * @param context
     * @param userId
     * @param userName
     * @param ip
     * @return
     */
    public static String startChatting(Activity context, final String userId,
                                       final String userName, final String ip) {
        // Goes through the ChannelSdk singleton to CustomerManager and returns its string
        // unchanged.
        return ChannelSdk.getInstance()
                .startChatting(context, userId, userName, ip);
    }

    /**
     * start web chat service
     *
     * @param context
     * @param userId
     * @param userName
     * @param ip
     */
    public static void startChatWeb(Activity context, final String userId, final String userName, final String ip) {
        ChannelSdk.getInstance().startChatWeb(context, userId, userName, ip);
    }


    public static void checkShield(String name, ShieldListener listener) {

        // The name and listener are passed straight to ShieldManager.
        ShieldManager.getCheckString(name, listener);
    }


    public static void openCancellation(Activity act, JSONObject user) {
        CancellationManager.getInstance().openCancellation(act, user);
    }
}
