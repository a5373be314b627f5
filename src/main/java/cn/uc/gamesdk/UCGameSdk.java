/*
 * Serves as the entry point games call, a lazily created singleton that loads the business SDK on
 * a background thread and forwards game calls to it. initSdk moves the shared state from IDLE to
 * INIT_ING, asks SdkLoader for the ISdk and calls its init. Handlers for events 201 and 202 then
 * set the state to INIT_SUCC or back to IDLE and republish the outcome as events 1 and 2. Each
 * other public call first requires a non-null Activity and a finished initialization. It then
 * wraps the parameters in a new SDKParams tagged with a function name for sdk.execute.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.ShellVersion;
import cn.tornevia.sdk.shell.even.BaseReceiver;
import cn.tornevia.sdk.shell.even.EventPublisher;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.stat.InitStat;
import cn.uc.gamesdk.stat.LogCollect;
import cn.uc.gamesdk.stat.SdkLog;
import cn.uc.gamesdk.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {

    // SDK版本号
    private static final String VERSION = "9.2.9";
    // 事件前缀
    private static final int PREFIX_EVENT = 100;
    // 日志标签
    private static final String TAG = UCGameSdk.class.getSimpleName();

    // SDK 初始化开始时间
    private static Long initStartTime = System.currentTimeMillis();

    // 业务SDK
    private ISdk sdk;
    // 加载中的对话框
    private LoadingView loadingView;
    // SDK初始化状态: 0-未初始化; 1-初始化中; 2-初始化成功
    private InitState state;


    private UCGameSdk() {
        sdk = null;
        // 未初始化
        state = InitState.IDLE;
        // 设置壳端版本号
        ShellVersion.setVersion(VERSION);
    }

    // 单例实现
    private static final class InstanceHolder {
        /**
         * The JVM initializes this nested class once, on first access from defaultSdk, giving lazy
         * creation without explicit locking; the constructor therefore sets ShellVersion before
         * any initSdk call.
         */
        static final UCGameSdk instance = new UCGameSdk();
    }

    // 获取单例
    public static final UCGameSdk defaultSdk() {
        return InstanceHolder.instance;
    }

    // 事件
    private BaseReceiver eventReceiver = new BaseReceiver() {

        // Marking INIT_SUCC here is what lets ensureInitialized pass; the result is republished as
        // event 1.
        @Subscribe(event = 201)
        void onInitSuccess(String desc) {
            // 隐藏加载等待窗
            hideLoadingView();

            // 初始化成功记录标记
            state = InitState.INIT_SUCC;
            EventPublisher.instance().publish(1, desc);

            // 记录初始化成功信息
            InitStat.recordInitSuccess();
        }

        @Subscribe(event = 202)
        void onInitFailure(String desc) {
            // 隐藏加载等待窗
            hideLoadingView();

            // Clearing sdk and returning to IDLE lets a later initSdk call start a fresh load.
            sdk = null;
            state = InitState.IDLE;
            EventPublisher.instance().publish(2, desc);

            //记录初始化失败信息
            InitStat.recordInitFailure();
        }

        @Subscribe(event = 203)
        void onEvent203(String desc) {
            // Event 203 only closes the loading view and leaves the state unchanged.
            hideLoadingView();
        }

    };

    // 业务游戏sdk状态码的定义
    private enum InitState {
        // 未初始化
        IDLE,
        // 初始化中
        INIT_ING,
        // 初始化成功
        INIT_SUCC;
    }

    // 已注册的SDK事件接收者
    private List<SDKEventReceiver> receivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // Null is ignored; a receiver added twice is stored twice, and one unregister call removes
        // only the first occurrence.
        if (receiver != null) {
            receivers.add(receiver);
            EventPublisher.instance().register(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            receivers.remove(receiver);
            receiver.detach();
        }
    }

    /**
     * 初始化SDK
     */
    public void initSdk(final Activity activity, SDKParams sdkParams) throws AliLackActivityException {
        // Shows the loading view by default.
        initSdk(activity, sdkParams, true);
    }

    public void initSdk(final Activity activity, SDKParams sdkParams, boolean showLoadingView) throws AliLackActivityException {
        // 判断Activity是否存在
        ensureActivity(activity);

        // 保存Activity
        ActivityHolder.setActivity(activity);

        // 初始化日志
        SdkLog.init(activity, VERSION);

        // 开始打日志
        SdkLog.debug(TAG, "initSdk", "进入SDK初始化");
        initStartTime = System.currentTimeMillis();

        // 提供给SDK的参数
        SDKParams inSdkParam = new SDKParams(sdkParams);
        inSdkParam.put("sdk_product_name", "ucgamesdk");
        inSdkParam.put("sdk_module_name", "cn.uc.gamesdk.loader");
        inSdkParam.put("sdk_log_collect", LogCollect.getCollector());
        inSdkParam.put("sdk_prefix_event", PREFIX_EVENT);

        //存入SDK版本
        inSdkParam.put("ve", VERSION);
        inSdkParam.put("initStartTime", initStartTime);

        // 设置调试模式
        boolean dm = inSdkParam.get("debugMode", false);
        ParamInfo pinfo = inSdkParam.get("gameParams", new ParamInfo());
        GameParams.INSTANCE.setDebug(dm).setGameParams(pinfo);

        InitStat.recordInitStart(initStartTime);

        // Only IDLE starts a load. A call during INIT_ING just records an error. A call after
        // success republishes event 1 without reloading.
        switch (state) {
            case INIT_ING:
                SdkLog.debug(TAG, "initSdk", "SDK正在初始化");
                InitStat.recordInitError("initing");
                break;
            case INIT_SUCC:
                SdkLog.debug(TAG, "initSdk", "SDK初始化成功");
                InitStat.recordInitSuccess();
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            case IDLE:
                // 记录标志
                SdkLog.debug(TAG, "initSdk", "进入SDK初始化");
                // Set before the loader thread starts, so a repeated call takes the INIT_ING
                // branch instead of starting a second loader.
                state = InitState.INIT_ING;
                SdkLog.info(TAG, "init", "Sdk壳端版本号:" + VERSION);
                new Thread(new Runnable() {
                    public void run() {
                        // 开始预加载
                        SdkLog.debug(TAG, "initSdk", "开始预加载...");
                        InitStat.recordPreloadStart();
                        sdk = SdkLoader.getInstance().createSdk(activity.getApplication());

                        // A null result means preloading failed; since sdk.init is never reached,
                        // the shell itself publishes failure event 2 and resets to IDLE.
                        if (sdk != null) {
                            // 记录加载成功
                            InitStat.recordPreloadSuccess();

                            // 无论是否是UI线程都能处理
                            if (showLoadingView) {
                                showLoadingView(activity);
                            }

                            // 初始化
                            SdkLog.debug(TAG, "initSdk", "业务初始化开始...");
                            // init runs on this background thread; INIT_SUCC is set only by the
                            // event 201 handler, not when init returns.
                            sdk.init(activity, inSdkParam);
                            SdkLog.debug(TAG, "initSdk", "业务初始化结束");
                        } else {
                            // 预加载失败，发布初始化失败事件
                            SdkLog.debug(TAG, "initSdk", "预加载失败");
                            InitStat.recordInitError("preloader");
                            EventPublisher.instance().publish(2, "初始化失败");
                            state = InitState.IDLE;
                        }
                    }
                }).start();
                break;
        }

    }

    /**
     * 展示加载等待窗
     */
    private void showLoadingView(final Activity activity) {
        if (activity != null) {
            loadingView = new LoadingView();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The field is read when the UI runnable runs, so if hideLoadingView cleared
                    // it first, nothing is shown.
                    LoadingView v = loadingView;
                    if (v != null) {
                        v.show(activity);
                    }
                }
            });
        }
    }

    /**
     * 隐藏加载等待窗
     */
    private void hideLoadingView() {
        // Clearing the field before dismissing makes a second hide call do nothing.
        LoadingView v = loadingView;
        loadingView = null;
        if (v != null) {
            v.dismiss();
        }
    }

    /**
     * 登录
     */
    public void login(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        ensureActivity(activity);
        ensureInitialized();

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("login");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 支付
     */
    public void pay(final Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliLackActivityException, AliNotInitException {

        ensureActivity(activity);
        ensureInitialized();
        // pay, submitRoleData and execute reject null or empty params, while login, logout, exit
        // and switchAccountCallback pass them on unchecked.
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("pay");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 提交扩展数据
     */
    public void submitRoleData(final Activity activity, SDKParams sdkParams) throws IllegalArgumentException, AliNotInitException, AliLackActivityException {
        ensureActivity(activity);
        ensureInitialized();
        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("submit_extend_data");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 退出登录
     */
    public void logout(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        ensureActivity(activity);
        ensureInitialized();

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("logout");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 退出SDK
     *
     * @param activity  当前Activity
     * @param sdkParams 参数
     * @throws AliLackActivityException Activity对象为空
     * @throws AliNotInitException      未初始化
     */
    public void exit(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        ensureActivity(activity);
        ensureInitialized();

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("exit_sdk");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 设置切换账号回调
     *
     * @param activity  当前Activity
     * @param sdkParams 参数
     * @throws AliLackActivityException Activity对象为空
     * @throws AliNotInitException      未初始化
     */
    public void switchAccountCallback(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        ensureActivity(activity);
        ensureInitialized();

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("set_switch_account_callback");
        sdk.execute(activity, isdkParam);
    }

    /**
     * 执行SDK功能
     *
     * @param activity  当前模块的activity
     * @param sdkParams 参数
     * @throws IllegalArgumentException sdkParams为空或者sdkParams参数中的key=action对应的value值为空
     * @throws AliLackActivityException Activity对象为空
     * @throws AliNotInitException      未初始化
     */
    public void execute(final Activity activity, SDKParams sdkParams) throws AliLackActivityException, AliNotInitException {
        ensureActivity(activity);
        ensureInitialized();

        if (sdkParams == null || sdkParams.isEmpty()) {
            throw new IllegalArgumentException("sdkParams不能为空");
        }
        // execute also needs a non-empty action entry; the whole map is then sent under function
        // exec_native_service.
        String action = sdkParams.get("action", "");
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("action不能为空");
        }

        SDKParams isdkParam = new SDKParams(sdkParams);
        isdkParam.setFunction("exec_native_service");
        sdk.execute(activity, isdkParam);
    }

    private boolean ensureActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    private boolean ensureInitialized() throws AliNotInitException {
        // Both checks are needed: the loader thread assigns sdk before init completes, so a
        // non-null sdk alone does not mean INIT_SUCC.
        if (sdk == null || state != InitState.INIT_SUCC) {
            throw new AliNotInitException("未初始化");
        }
        return true;
    }

    public void setPrivacyManager(SdkPrivacyManager manager) throws AliNotInitException {
        // Refused only after a successful init; setting the manager is accepted while IDLE or
        // INIT_ING.
        if (sdk != null && state == InitState.INIT_SUCC) {
            throw new IllegalArgumentException("不可以在初始化之后调用");
        }
        PrivacyManagerHolder.setManager(manager);
    }

}
