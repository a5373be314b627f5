/*
 * Hosts the game and links it to a channel SDK. onCreate registers a listener for the SDK's login,
 * pay and logout results, then starts the game through initGame. The game sends commands as string
 * codes to handleMsg, which turns them into SDK calls for payment, role reports, customer service,
 * account cancellation, account switching and forum links. The IsChangeZH flag is shared between
 * the listener and showLogin. Once a switch-logout result sets it, showLogin stops opening the SDK
 * login, and a later successful login sends ResReLoadGame instead of entering the game. The
 * remaining overrides pass lifecycle, activity start, configuration, focus, touch and base-context
 * events on to ChannelSdkContext.
 */
package com.sh.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.sh.activity.MainVersionActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.sh.msg.MessageManager;
import com.sh.utils.GameTool;
import com.calvevia.sdk.ChannelSdk;
import com.calvevia.sdk.ChannelSdkContext;
import com.calvevia.sdk.ChannelSdkListener;
import com.calvevia.sdk.GameFunction;
import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.config.Configurationer;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainVersionActivity {
    /**
     * Tag used by every Log call in this class.
     */
    private String TAG = "SSCQ";
    /**
     * Set to true by a LOGOUT_FOR_SWITCH result and never cleared in this class. From then on,
     * every successful login reloads the game and showLogin returns early.
     */
    private Boolean IsChangeZH = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //禁止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // SDK setup runs after super.onCreate. initSdk registers the result listener before
        // initGame reaches enterGame.
        ChannelSdk.getInstance().initMainActivity(this);
        initSdk();
        initGame();

    }

    private void initGame(){
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initNativeAndroid();
        MessageManager.getInstance().init(this);
        getCutoutInfor();
        GameTool.getInstance().requsetBaseVersion(msgHandler);
        // A null username is replaced by the default "ceshi" before the game is entered. The
        // LOGOUT branch restores the same default.
        if (APPData.getInstance().getUsername() == null) APPData.getInstance().setUsername("ceshi");
        enterGame();

    }

    private void initSdk() {
        ChannelSdkContext.init(this, new ChannelSdkListener(){
            @Override
            public void onResult(int code, String data, HashMap<String, Object> map) {
                //data为回调信息
                switch (code){
                    //登陆
                    case LOGIN_SUCCESS:
                        // uid and token come from the SDK's login data. Appending "" turns a
                        // missing entry into the text "null" instead of a null reference.
                        String uid = SdkFunction.getLoginData().get("uid") + "";
                        String token = SdkFunction.getLoginData().get("token") + "";
                        Log.e(TAG, "登陆成功:"+uid);
                        APPData.getInstance().setUsername(uid);

                        String sdkchannel = Configurationer.getInstance().getSdkchannel();
                        Log.e(TAG, "channelId:" + sdkchannel);
                        // The token is kept in the shared base config under the key token, where
                        // other code reads it with getString.
                        APPConfig.getInstance().getBaseConfig().add("token", token);
                        Log.e(TAG, "token:" + APPConfig.getInstance().getBaseConfig().getString("token"));
                        // After a switch-logout, the game is asked to reload through ResReLoadGame
                        // instead of calling enterGame a second time.
                        if(IsChangeZH){
                            //重新登录
                            MessageManager.getInstance().sendMsg("ResReLoadGame");
                        }else{
                            enterGame();

                        }
                        break;
                    case LOGIN_FAILD:
                        Log.e(TAG, "登陆失败:"+data);
                        break;
                    case LOGIN_CANCELED:
                        Log.e(TAG, "登录取消");
                        break;
                    //支付
                    case PAY_SUCCESS:
                        Log.e(TAG, "支付成功");
                        break;
                    case PAY_FAILD:
                        Log.e(TAG, "支付失败:"+data);
                        break;
                    case PAY_CANCELED:
                        Log.e(TAG, "支付取消");
                        break;
                    //登出
                    case LOGOUT:
                        Log.e(TAG, "登出成功:"+data);
                        APPData.getInstance().setUsername("ceshi");
                        MessageManager.getInstance().sendMsg("ResReLoadGame");
                        break;
                    case LOGOUT_FOR_SWITCH://标记切换状态，之后的登录走重载流程
                        IsChangeZH = true;
                        break;
                    case LOGIN_UID://未满15天登录，注销取消
                        // Toast needs a Looper on the calling thread, so this new thread prepares
                        // its own Looper before showing the toast. The logout below does not wait
                        // for the thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();// 线程中出现Toast的时候，需要准备机器
                                Toast.makeText(getApplication(), "未满15天登录，本次注销已取消！", Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            }
                        }).start();

                        SdkFunction.logout();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void handleMsg(String cmd, String msg) {
        // The superclass handles every command first. The branches below only add SDK work for
        // specific codes.
        super.handleMsg(cmd, msg);

        // 1007 is a payment request. msg must be JSON with roleId, sid, orderId, roleName and
        // serverName, plus a rechargeCfg object holding rmb, id and name. Numbers become strings
        // through + "", and the product id is sent both as product_id and as extend. For example,
        // rechargeCfg {"rmb":6,"id":101} gives amount "6", product_id "101" and extend "101".
        if("1007".equalsIgnoreCase(cmd)){
            //解析充值数据
            JSONConfig jsonObject = JSONConfig.parse(msg);
            JSONConfig rechargeCfgJsonObject = jsonObject.getJSONObject("rechargeCfg");

            HashMap<String, Object> map = new HashMap<>();

            //角色id
            map.put("role_id", jsonObject.getString("roleId"));
            //区服id
            map.put("server_id", jsonObject.getInt("sid") + "");
            //订单号
            map.put("order", jsonObject.getString("orderId"));
            //支付金额
            map.put("amount", rechargeCfgJsonObject.getInt("rmb") + "");
            //产品唯一id
            map.put("product_id", rechargeCfgJsonObject.getInt("id") + "");
            //玩家角色名
            map.put("role_name", jsonObject.getString("roleName"));
            //区服名
            map.put("server_name", jsonObject.getString("serverName"));
            //产品名
            map.put("product_name", rechargeCfgJsonObject.getString("name"));
            //透传字段
            map.put("extend", rechargeCfgJsonObject.getInt("id") + "");
            //支付回调地址
            map.put("notify_url", APPConfig.getInstance().getBaseConfig().getString("callback_url"));

            SdkFunction.pay(map);
        }else if("1004".equalsIgnoreCase(cmd)){
            // Codes 1004, 1001 and 1005 send the same role report with type create, start and
            // upgrade respectively.
            roleReport(msg,"create");
        }else if("1001".equalsIgnoreCase(cmd)){
            roleReport(msg,"start");
        }else if("1005".equalsIgnoreCase(cmd)){
            roleReport(msg,"upgrade");
        }else if(cmd.equalsIgnoreCase("10004")){
            //调用客服
            JSONConfig jsonObject = JSONConfig.parse(msg);
            // 10004 opens customer service. When the getChatUrl config flag is set, the SDK
            // supplies a URL and it is viewed externally. Otherwise the SDK opens its own chat
            // page, given the game name, level, vip and server name.
            try {
                JSONObject wbObject = new JSONObject();
                Boolean getChatUrl = APPConfig.getInstance().getBaseConfig().getBoolean("getChatUrl");
                Log.e(TAG, "是否获取客服链接："+getChatUrl);
                if(getChatUrl){
                    //角色id
                    wbObject.put("role_id", jsonObject.getString("roleId"));
                    //角色所在服务区id
                    wbObject.put("server_id", jsonObject.getInt("sid")+"");
                    //角色所在服务区名称
                    wbObject.put("server_name", jsonObject.getString("serverName"));

                    String url = SdkFunction.startChatting(this,wbObject.toString(),jsonObject.getString("uid"),jsonObject.getString("roleName"));
                    Log.e(TAG, "客服链接："+url);

                    // The URL is opened with ACTION_VIEW. The startActivity call goes through this
                    // class's override, so ChannelSdkContext is also told of this start.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else{
                    // 游戏唯一标识符
                    wbObject.put("game_name", APPConfig.getInstance().getBaseConfig().getString("gameName"));
                    //帐号等级
                    wbObject.put("level", jsonObject.getInt("level")+"");
                    //玩家vip等级
                    wbObject.put("vip", jsonObject.getInt("vip")+"");
                    //所在游戏区名称
                    wbObject.put("server_name", jsonObject.getString("serverName"));

                    SdkFunction.startChatWeb(this,wbObject.toString(),jsonObject.getString("uid"),jsonObject.getString("roleName"));
                }
            } catch (JSONException e) {
                // A JSONException thrown while filling wbObject is logged here, and the command
                // ends without opening any chat.
                Log.e(TAG, "客服链接获取失败："+e.toString());
                e.printStackTrace();
            }

        }else if(cmd.equalsIgnoreCase("Req_apiCancelAccount")){
            Log.e(TAG, "注销账号");
            JSONObject jsonObject = new JSONObject();

            // Req_apiCancelAccount opens the SDK cancellation page only when msg is non-empty,
            // passing uid, role name, server id and name, and level. The logout after the if runs
            // in both cases.
            if(msg!=null && !msg.equals("")){
                Log.e(TAG, "注销账号跳转链接");
                JSONConfig jsonData = JSONConfig.parse(msg);
                try {
                    jsonObject.put("uid",jsonData.getString("uid"));//用户ID
                    jsonObject.put("role_name",jsonData.getString("roleName"));//用户角色名
                    jsonObject.put("server_id",jsonData.getInt("sid")+"");//区服ID
                    jsonObject.put("server_name",jsonData.getString("serverName"));//区服名
                    jsonObject.put("level",jsonData.getInt("level") + "");//角色等级

                } catch (JSONException e) {
                    // If a put fails, the fields added before it are still passed to
                    // openCancellation.
                    e.printStackTrace();
                }
                SdkFunction.openCancellation(this,jsonObject);
            }
            SdkFunction.logout();
        }else if(cmd.equalsIgnoreCase("Req_apiChangeAccount")){
            Log.e(TAG, "切换账号");
            JSONConfig jsonData = JSONConfig.parse(msg);
            // When ext1 equals resetAgreement (any case), the saved agreement flag is cleared and
            // the process quits. Any other ext1 value, or none, only logs out of the SDK.
            if(jsonData !=null && jsonData.getString("ext1") !=null
                    && jsonData.getString("ext1").equalsIgnoreCase("resetAgreement")){
                Log.e(TAG, "撤销隐私协议");
                putProtectionAgreement();
                // finish and System.exit(0) run 200 ms later, from a Handler bound to the current
                // thread's looper.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            finish();
                            System.exit(0);
                        }
                    }
                }.sendEmptyMessageDelayed(1, 200);

            }else{
                Log.e(TAG, "退出账号");
                SdkFunction.logout();
            }


        }else if(cmd.equalsIgnoreCase("10003")){
            // 10003 acts only when ext1 is wbtz1. It opens the forum with the channel name, uid,
            // role name and server name, and any other ext1 does nothing.
            JSONConfig jsonData = JSONConfig.parse(msg);
            if(jsonData !=null && jsonData.getString("ext1") !=null
                    && jsonData.getString("ext1").equalsIgnoreCase("wbtz1")){
                //跳转外部
                GameFunction.openForum(this, SdkFunction.getChannelName(), jsonData.getString("uid"), jsonData.getString("roleName"), jsonData.getString("serverName"));

            }

        }
    }

    /**
     * Stores ProtectionAgreement = "0" in the conf preferences with mode 0, which is MODE_PRIVATE.
     * commit writes synchronously, so the value is saved before the delayed exit in handleMsg.
     */
    private void putProtectionAgreement() {
        SharedPreferences userInfo = getSharedPreferences("conf", 0);
        SharedPreferences.Editor edit = userInfo.edit();
        //数据存储为标记
        edit.putString("ProtectionAgreement", "0");
        edit.commit();

    }


    /**
     * Builds the SDK role report from game JSON containing sid, serverName, roleId, roleName,
     * level, nowMoney, vip, power, sex, career, reinLevel, unionId and unionName. A null or empty
     * msg sends nothing. The values mix types: balanceid, vip and partyid are added as Integer,
     * the rest as String. balanceid is fixed at 2 and professionid at "0".
     */
    private void roleReport(String msg,String type){
        Log.i(TAG,"测试啦啦啦啦："+msg);
        if(msg != null && !msg.equalsIgnoreCase("")){
            //解析角色数据
            JSONConfig jsonObject = JSONConfig.parse(msg);

            Map<String, Object> map = new HashMap<>();

            //区服id
            map.put("server_id", jsonObject.getInt("sid") + "");
            //区服名
            map.put("server_name", jsonObject.getString("serverName"));
            //角色id
            map.put("role_id", jsonObject.getString("roleId"));
            //角色名称
            map.put("role_name", jsonObject.getString("roleName"));
            //角色等级
            map.put("level", jsonObject.getInt("level")+"");
            //角色虚拟货币id
            map.put("balanceid", 2);
            //货币名称
            map.put("balancename", "灵符");
            //货币数量
            map.put("balancenum", jsonObject.getInt("nowMoney")+"");
            //角色vip等级
            map.put("vip", jsonObject.getInt("vip"));
            //角色战斗力
            map.put("power", jsonObject.getInt("power") + "");
            //性别
            map.put("gender", jsonObject.getString("sex"));
            //角色职业id
            map.put("professionid", 0 + "");
            //角色职业
            map.put("profession", jsonObject.getString("career"));
            //角色转生等级
            map.put("turn_level", jsonObject.getInt("reinLevel") + "");
            //传入操作类型
            map.put("type", type);
            //帮派id
            map.put("partyid", jsonObject.getInt("unionId"));
            //帮派名称
            map.put("partyname", jsonObject.getString("unionName"));

            SdkFunction.uploadRole(map);
        }

    }



    /**
     * Returns without opening the SDK login once IsChangeZH is set.
     */
    private void showLogin() {
        if(IsChangeZH){
            return;
        }
        Log.i(TAG,"唤起平台登录: ");
        SdkFunction.login(this);
    }

    /**
     * Answers the user-name request by opening the SDK login through showLogin.
     */
    @Override
    protected void onGetUserName() {
        showLogin();
    }

    @Override
    protected void onStart() {
        // Each lifecycle override from onStart to onDestroy calls super first, then passes the
        // same event to ChannelSdkContext.
        super.onStart();
        ChannelSdkContext.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSdkContext.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSdkContext.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSdkContext.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSdkContext.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelSdkContext.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSdkContext.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSdkContext.onNewIntent(this, intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both startActivityForResult overloads and both startActivity overloads start through the
        // superclass first, then report the same intent, request code and options to
        // ChannelSdkContext.
        super.startActivityForResult(intent, requestCode);
        ChannelSdkContext.startActivityForResult(this, intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ChannelSdkContext.startActivityForResult(this, intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        ChannelSdkContext.startActivity(this, intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        ChannelSdkContext.startActivity(this, intent, options);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelSdkContext.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelSdkContext.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch event goes to the SDK before normal dispatch. The SDK's result is not used,
        // and the superclass's result is returned.
        ChannelSdkContext.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK sees the new base context before super attaches it, the reverse of the order the
        // other forwards use.
        ChannelSdkContext.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key-down is consumed here and sent to exit(). Returning true stops the default
        // key-down handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If the channel provides its own exit flow, its confirm finishes the activity and calls
     * System.exit(0), and cancel does nothing. Otherwise a cancelable dialog appears where "继续游戏"
     * does nothing and "退出游戏" finishes the activity and exits the process.
     */
    private void exit(){
        if(SdkFunction.isChannelExit()){
            SdkFunction.exit(new ExitListener() {
                @Override
                public void onConfirm() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            });
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("是否确定退出游戏？");
            builder.setMessage("");
            builder.setCancelable(true);
            builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            });

            builder.show();
        }

    }
}
