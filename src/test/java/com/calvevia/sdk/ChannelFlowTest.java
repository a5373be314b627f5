/*
 * Runs the UC channel flow end to end against a StubServer: init with config and plug-in, login,
 * pay, role upload, logout, account switch, exit, and login results for accounts waiting on
 * cancellation. Helpers from ChannelTestBase (ready, requests, waitFor, waitForCode, codes,
 * setStatic, field and setField) prepare the activity, count server requests by path, wait for
 * result codes, and reach private state. loginPayRoleLogoutSwitchExit swaps the shell's inner ISdk
 * for a wrapper that records every execute call, then puts the original back at the end. Looper
 * time is advanced with shadowLooperFor wherever the flow waits on delayed steps.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.calvevia.sdk.annoucement.AnnoucementActivity;
import com.calvevia.sdk.callback.ExitListener;
import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.customer.CustomerManager;
import com.calvevia.sdk.login.LoginManager;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.privevia.uc.UCPlugin;

import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;

import stub.server.ChannelServer;
import stub.server.StubServer;

/** Init, main-activity init, login, pay, role upload, logout, account switch, exit */
public class ChannelFlowTest extends ChannelTestBase {

    @Test
    public void initLoadsConfigPluginAndInitData() throws Exception {
        // Clearing isActive makes this init report an activation again.
        setStatic(ChannelSdk.class, "isActive", false);
        // Expect one more activation request than the server has seen so far.
        long activations = server == null ? 1 : requests("/logstores/activation/") + 1;
        ready();
        assertEquals("uc", SdkFunction.getChannelName());
        assertTrue(ChannelSdkManager.getPlugin() instanceof UCPlugin);
        assertTrue(SdkFunction.isChannelExit() && SdkFunction.isSupportAccountSwitch());
        // The first activity started after init is the announcement screen.
        assertEquals(AnnoucementActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(server.url() + "/cancellation/index.html", CancellationActivity.url);
        waitFor(() -> requests("/logstores/activation/") == activations);
        assertTrue(CustomerManager.getInstance().startCustomer(activity, "{}", "7", "n")
                .startsWith(server.url() + "/customer?game_appid=1001&sdk_channel=uc"));
        // A second ready on the same process must not report activation again; the sleep gives a
        // stray request time to arrive.
        ready();
        Thread.sleep(300);
        assertEquals(activations, requests("/logstores/activation/"));
    }

    @Test
    public void loginPayRoleLogoutSwitchExit() throws Exception {
        // plug-ins of earlier tests' Applications log in 500 ms after a login event of the shell: let them land first
        Thread.sleep(1000);
        ready();
        // Destroying the screen and calling ready again checks that init survives the game
        // activity being recreated.
        ChannelSdkContext.onDestroy(activity); // the game screen is destroyed and created again
        ready();
        List<SDKParams> executed = new CopyOnWriteArrayList<>();
        // Keeps the real delegate so the wrapper can forward to it and so it can be restored at
        // the end.
        ISdk shell = (ISdk) field(UCGameSdk.defaultSdk(), "sdk");
        setField(UCGameSdk.defaultSdk(), "sdk", new ISdk() {
            public void init(Activity activity, SDKParams params) {
                shell.init(activity, params);
            }

            public void execute(Activity activity, SDKParams params) {
                executed.add(params);
                shell.execute(activity, params);
            }
        });
        long logins = requests("/v2/user/login");
        SdkFunction.login(activity);
        // Two logins in a row send one login request, as the count below checks.
        SdkFunction.login(activity);
        waitForCode(0);
        assertEquals(logins + 1, requests("/v2/user/login"));
        Map<String, Object> login = SdkFunction.getLoginData();
        // The token in the login data is the one the server issued for that uid.
        assertEquals(login.get("token"), ChannelServer.users.get(login.get("uid")));

        SdkFunction.pay(map("role_id", "r1", "server_id", "3", "order", "g1", "amount", "6", "product_id", "60",
                "role_name", "张三", "server_name", "s3", "product_name", "钻石60+6", "extend", "p6&box=2", "notify_url", "n"));
        waitForCode(5);
        // Takes the last create_order request; the form body follows its last space.
        String order = server.requests.stream().filter(r -> r.contains("/v2/game/create_order")).reduce((a, b) -> b).get();
        Map<String, String> form = new HashMap<>();
        StubServer.parse(order.substring(order.lastIndexOf(' ') + 1), form);
        assertEquals(login.get("uid"), form.get("uid"));
        assertEquals("钻石60+6", form.get("product_name"));
        // The '&' inside extend and the Chinese product name arrive intact, so the form values are
        // encoded.
        assertEquals("p6&box=2", form.get("extend"));

        JSONObject conf = Configurationer.getChannelConf().getChannelConfig();
        // Removed for this upload and put back after it, so later tests see the full config.
        Object version = conf.remove("channel_sdk_version"); // a channel config without it: the role is still sent
        SdkFunction.uploadRole(map("server_id", "3", "server_name", "s3", "role_id", "r1", "role_name", "张三", "type", "create"));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/logstores/role-info/") && r.contains("role_id=r1")
                && r.contains("user_id=" + login.get("uid"))));
        conf.put("channel_sdk_version", version);
        // Picks the first execute call whose function is submit_extend_data, which carries the
        // role sent to the shell.
        SDKParams role = executed.stream().filter(p -> "submit_extend_data".equals(p.get(SDKParams.FUNCTION, ""))).findFirst().get();
        assertTrue(role.get("roleCTime", "").matches("\\d+")); // the game sent no create time or level: the plug-in's defaults
        assertEquals("0", role.get("roleLevel", ""));

        codes.clear();
        SdkFunction.logout();
        // Logout gives code 7; after 1.6 s of looper time code 0 follows, the same code a login
        // gives above.
        waitForCode(7);
        shadowLooperFor(1600);
        waitForCode(0);

        codes.clear();
        setStatic(SdkFunction.class, "lastTime", 0L);
        SdkFunction.accountSwitch(activity);
        waitForCode(7);
        shadowLooperFor(1600);
        waitForCode(0);

        // A one-element array lets the listener set a flag the lambda below can read.
        boolean[] confirmed = new boolean[1];
        SdkFunction.exit(new ExitListener() {
            public void onConfirm() {
                confirmed[0] = true;
            }

            public void onCancel() {
            }
        });
        waitFor(() -> confirmed[0]);
        setField(UCGameSdk.defaultSdk(), "sdk", shell);
    }

    @Test
    public void loginCodesForCancelledAccountsAndFailureReport() throws Exception {
        ready();
        SdkFunction.login(activity);
        waitForCode(0);
        String uid = (String) SdkFunction.getLoginData().get("uid");
        long reports = requests("/logstores/http-code/");
        // An account whose cancellation was asked three days ago gets code 998 and one http-code
        // report; logging in again afterwards gives 0, and at 15 days the code is 999.
        cancel(uid, 3);
        LoginManager.getInstance().login();
        waitForCode(998);
        waitFor(() -> requests("/logstores/http-code/") == reports + 1);
        codes.clear();
        LoginManager.getInstance().login();
        waitForCode(0);
        cancel(uid, 15);
        LoginManager.getInstance().login();
        waitForCode(999);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that becomes due.
     */
    static void shadowLooperFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** the account asked to be cancelled so many days ago */
    static void cancel(String uid, int days) throws Exception {
        // A GET to the stub's cancel endpoint; the response body is discarded.
        new URL(server.url() + "/v2/other/cancel?uid=" + uid + "&days=" + days).openStream().close();
    }
}
