/*
 * Adapts a channel game SDK to the PluginProtocol interface, so the host framework drives login,
 * payment, role reporting, logout and exit through one object. initActivity stores the Activity
 * and schedules initUC half a second later. initUC registers eventReceiver and starts SDK
 * initialisation, and the SDK reports its results asynchronously to the receiver's @Subscribe
 * methods. Those handlers write shared fields (isInit, token, is_switch, isCreate) that login, pay
 * and getLoginData read, and they forward outcomes to ChannelSdkManager or
 * ChannelListenerContainer. Most calls use the stored activity or the sdk field, so initActivity
 * has to run first.
 */
package com.privevia.uc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.UCOrientation;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.callback.OnSplashFinishListener;
import com.calvevia.sdk.callback.RealNameCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.sdk.utils.StatusUtils;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPlugin implements PluginProtocol {
    /**
     * Assigned only in initUC, so it stays null until the delayed init has run.
     */
    private UCGameSdk sdk;
    private SDKParams sdkParams;
    private Activity activity;
    /**
     * Session id from the last login or account-switch event, returned by getLoginData.
     */
    private String token;
    private ExitListener exitListener;
    /**
     * Platform user id copied in ownLogined and returned by getPayData.
     */
    private String pt_user_id;
    /**
     * Set by onAccountSwitchRequest and cleared by the next login call, which then reports success
     * without opening the SDK login screen.
     */
    private boolean is_switch;
    /**
     * Only onInitSucc sets this true and only onInitFail sets it false again; login checks it
     * before calling the SDK.
     */
    private boolean isInit = false;
    /**
     * Marks that an order was created, so that onPayUserExit does not also report a cancel for the
     * same payment.
     */
    private boolean isCreate = false;
    @Override
    public void initApplication(Context context) {

    }

    @Override
    public void initActivity(Context context) {
        activity = (Activity) context;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. Because of the 500 ms delay, initUC and so the sdk
        // field are not ready right after this method returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    initUC();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },500);
    }

    @Override
    public void login(Context context) {
        // Delegates with type 0; the two-argument overload does not read the type argument.
        login(context,0);
    }

    @Override
    public void login(Context context, int type) {
        // There are three outcomes. After an account switch the token is already set, so success
        // is reported straight away. With the SDK initialised, its login screen opens. Otherwise
        // failure is reported and init is retried, so a later call can succeed.
        if(isInit){
            if(is_switch){
                // The switch flag is consumed here, so only the first login after a switch skips
                // the SDK login screen.
                ChannelSdkManager.getInstance().onChannelLogined(1,null,null);
                is_switch = false;
            }else{
                try {
                    sdk.login(activity, null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    ChannelSdkManager.getInstance().onChannelLogined(2,null,null);
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    ChannelSdkManager.getInstance().onChannelLogined(2,null,null);
                }
            }
        }else{
            // Failure is reported before init is retried, so the caller has to call login again
            // once onInitSucc has set isInit.
            ChannelSdkManager.getInstance().onChannelLogined(2,null,null);
            try {
                initUC();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void logout() {
        try {
            // Uses the SDK singleton rather than the sdk field; the result arrives later in
            // onLogoutSucc or onLogoutFail.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void accountSwitch(Context context) {
        try {
            // Switching is done by logging out. onLogoutSucc then reports the logout and calls
            // login again with the switch action after 1.5 s.
            sdk.logout((Activity) context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(JSONObject jsonObject) throws JSONException {
        // Maps the framework's order JSON onto SDK parameter names. optString yields an empty
        // string for a missing key, so absent fields are sent as empty values rather than failing.
        // The sign is passed through from the input and labelled MD5.
        final SDKParams params = new SDKParams();
        params.put("callbackInfo", jsonObject.optString("extents"));
        params.put("amount", jsonObject.optString("amount"));
        params.put("cpOrderId", jsonObject.optString("orderid"));
        params.put("accountId", jsonObject.optString("accountid"));
        params.put("signType", "MD5");
        params.put("sign", jsonObject.optString("sign"));
        Log.e("sdkiiiii","uc pay = "+params.toString());
        // The SDK pay call runs on the UI thread. Only exceptions thrown by the call are reported
        // here, as status 2; the order and exit outcomes come back through onCreateOrderSucc and
        // onPayUserExit.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sdk.pay(activity, params);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    ChannelSdkManager.getInstance().onChannelPay(2, e.getMessage(), null);
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    ChannelSdkManager.getInstance().onChannelPay(2, e.getMessage(), null);
                }
            }
        });
    }

    @Override
    public void ownLogined(JSONObject jsonObject) {
        try {
            // getString throws when the key is missing, and in that case pt_user_id keeps its
            // previous value (null initially).
            pt_user_id = jsonObject.getString("pt_user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadRole(Map map) {
        SDKParams params = new SDKParams();
        // Each field falls back to a default when the map value is null or empty. For example, a
        // map without "level" sends roleLevel "0", and a missing create_time becomes the current
        // time in milliseconds as a string.
        params.put("roleId", safelyGet(map, "role_id","0"));
        params.put("roleName", safelyGet(map, "role_name","无"));
        params.put("roleLevel", safelyGet(map, "level","0"));
        params.put("roleCTime", safelyGet(map, "create_time", "" + System.currentTimeMillis()));
        params.put("zoneId", safelyGet(map, "server_id","0"));
        params.put("zoneName", safelyGet(map, "server_name","无"));
        try {
            // Every failure, IllegalArgumentException included, is only logged, so role upload
            // never reports an error to the caller.
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestory(Context context) {
        // Unregisters the same receiver instance that initUC registered; the sdk field must
        // already be set by initUC.
        sdk.unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void splashAction(Context context) {

    }

    @Override
    public void splashAction(Context context, OnSplashFinishListener listener) {
        // No splash screen is shown for this channel, so the listener is finished immediately on
        // the calling thread.
        listener.onFinish();
    }

    @Override
    public Map<String, Object> getIdentityInfo() {
        return new HashMap<>();
    }

    @Override
    public void jumpLeisureSubject() {
    }

    @Override
    public boolean isNeedJump() {
        return false;
    }

    @Override
    public void startCustomService() {
    }

    @Override
    public void onExit(ExitListener exitListener) {
        // Stored before exit is called, so that onExitSucc and onExitCanceled can reach it when
        // the SDK answers.
        this.exitListener = exitListener;
        try {
            sdk.exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String,Object> map = new HashMap<>();
        try {
            // Reads channel_sdk_version from the channel config. A JSONException leaves the map
            // empty instead of failing. getPayExt builds the same map.
            String version = Configurationer.getChannelConf().getValue("channel_sdk_version").toString();
            map.put("channel_sdk_version",version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String,Object> map = new HashMap<>();
        try {
            String version = Configurationer.getChannelConf().getValue("channel_sdk_version").toString();
            map.put("channel_sdk_version",version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public JSONObject getLoginData() {
        JSONObject data = new JSONObject();
        try {
            // uid is sent empty; the only session data is the token stored by onLoginSucc or
            // onAccountSwitchRequest.
            data.put("uid","");
            data.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void loginDataCallback(JSONObject jsonObject) {

    }

    @Override
    public void passPayInfo(Map map) {

    }

    @Override
    public JSONObject getPayData() {
        JSONObject data = new JSONObject();
        try {
            data.put("pt_user_id",pt_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public void verifyRealName(RealNameCallBack realNameCallBack) {
        // Answers at once with code 0 and a fixed message instead of querying the SDK.
        realNameCallBack.onResult(0,"未获得实名信息");
    }

    /**
     * The receiver is registered before initSdk, so it is in place when the init result events
     * arrive.
     */
    private void initUC() throws JSONException {
        sdk = UCGameSdk.defaultSdk();
        sdkParams = new SDKParams();
        sdk.registerSDKEventReceiver(eventReceiver);
        ParamInfo info = new ParamInfo();
        // game_id must be a numeric string in the channel config; a non-numeric value makes
        // parseInt throw NumberFormatException, which is not caught here.
        info.setGameId(Integer.parseInt(Configurationer.getChannelConf().getValue("game_id").toString()));
        // Orientation follows the activity's layout at init time and is passed once to the SDK.
        if (StatusUtils.isLandscape(activity)) {
            info.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            info.setOrientation(UCOrientation.PORTRAIT);
        }
        // sdkParams is kept in a field so onInitFail can call initSdk again with identical
        // parameters.
        sdkParams.put("gameParams", info);
        try {
            sdk.initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        int logoutCount = 0;


        /**
         * 此处接收sdk的初始化结果通知
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            isInit = true;
            Log.i("UC SDK", "init success");
        }

        /**
         * 此处接收SDK进行初始化的错误信息
         */
        @Subscribe(event = 2)
        private void onInitFail() {
            Log.e("sdkiiiii","uc onInitFail");
            // Retries initialisation with the same parameters; each further failure arrives here
            // again and triggers another retry.
            isInit = false;
            try {
                sdk.initSdk(activity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
        }




        /**
         * 此处接收用户登录成功后通知
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The token is stored before the delayed notification, so getLoginData already sees it
            // when the framework reacts to the success report.
            token = sid;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 500 ms on a new background thread before reporting, so
                        // onChannelLogined is called off the event thread.
                        Thread.sleep(500);
                        ChannelSdkManager.getInstance().onChannelLogined(1,"login success",null);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


        /**
         * 此处接收用户登录错误后通知
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // The SDK's description text is dropped; only the failure status reaches the
            // framework.
            ChannelSdkManager.getInstance().onChannelLogined(2,null,null);
        }



        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Setting isCreate before reporting lets the following onPayUserExit skip its cancel
            // report. Status 5 is sent when the order is created; the log text notes that this is
            // not a confirmed payment and the server result decides.
            isCreate = true;
            ChannelSdkManager.getInstance().onChannelPay(5,"pay success",null);
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));     //本次交易中产生的订单ID
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));    //订单金额
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));        //订单支付方式
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));   //订单支付渠道名称
                // 注：cp的订单状态以服务端验证为准 说明：此回调不等于支付成功回调
                Log.i("UC SDK","onCreateOrderSucc:此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准:callback orderInfo = " + sb);
            }
        }

        /**
         * create订单后，充值界面退出后的回调
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Reports cancel only when no order was created since the last exit, then resets the
            // flag for the next payment. Example: create an order, then close, gives one report
            // (5); close without an order gives one report (3).
            if(!isCreate){
                ChannelSdkManager.getInstance().onChannelPay(3,"pay cancel",null);
            }
            isCreate = false;
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));     //本次交易中产生的订单ID
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));    //订单金额
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));        //订单支付方式
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));   //订单支付渠道名称
                // 注：cp的订单状态以服务端验证为准 说明：此回调不等于支付成功回调
                Log.i("UC SDK","onCreateOrderSucc:此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准:callback orderInfo = " + sb);
            }

        }


        /**
         * 此处接收SDK退出消息的通知
         */
        @Subscribe(event = 15)
        private void onExitSucc() {
            // exitListener is set only in onExit, so this handler relies on exit having been
            // requested through onExit.
            exitListener.onConfirm();
        }


        /**
         * 此处接收SDK取消退出消息的通知
         */
        @Subscribe(event = 16)
        private void onExitCanceled() {
            exitListener.onCancel();
        }



        /**
         * 此处接收SDK注销成功消息的通知
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            //注销之后再次显示登录界面
            ChannelListenerContainer.getInstance().onResult(7,null,null);
            // After the logout is reported, login is called again after 1.5 s with the switch
            // action. Unless a switch request has set is_switch, that opens the SDK login screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(activity,SdkFunction.LOGIN_ACTION_SWITCH);
                }
            },1500);
        }




        /**
         * 此处接收SDK注销失败消息的通知
         */
        @Subscribe(event = 14)
        private void onLogoutFail() {
            ChannelListenerContainer.getInstance().onResult(8,null,null);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            // The new session id replaces the token, and is_switch makes the next login call
            // report success without showing the SDK login.
            token = sid;
            is_switch = true;
            ChannelListenerContainer.getInstance().onResult(10,null,null);
        }
    };

    private String safelyGet(Map info, String key, String def) {
        String result = def;
        try {
            // String.valueOf turns a null value into the text "null", so the null check on the raw
            // value is what keeps "null" from being used. Any exception from the map falls back to
            // def.
            String value = String.valueOf(info.get(key));
            if (info.get(key) != null && !value.equals("")) result = value;
        } catch (Exception ignored) {
        }
        return result;
    }
}
