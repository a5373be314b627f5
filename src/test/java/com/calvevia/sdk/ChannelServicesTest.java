/*
 * Exercises channel SDK features end to end against the local server that ChannelTestBase starts.
 * Each test first calls ready(), then drives SdkFunction, GameFunction, ChannelSdkManager or
 * ChannelSdkContext. It then checks the Intent the activity started, the URL a WebView loaded, a
 * callback's value, or the request lines the server recorded. Asynchronous results are polled with
 * waitFor, which idles the Robolectric main looper between checks. The last test needs no server:
 * it checks that the agreement screen stores consent in shared preferences, so a later launch
 * calls jumpMain straight away.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.cancellation.AndroidInterfaceWeb;
import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.forum.BBSMessage;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.plugin.PluginProtocol;
import com.calvevia.xieyi.FirstActivityBase;
import com.web.WebShowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.ChannelServer;

/** Customer service, forum, cancellation, safe words, points, real name, failure reports, pay return,
 *  lifecycle and splash, plug-in queries; and the privacy agreement screen */
public class ChannelServicesTest extends ChannelTestBase {

    @Test
    public void customerChatAndForumPages() throws Exception {
        ready();
        // The chat URL is read from the WebShowActivity.URL extra of the started Intent, and only
        // the part up to user_id= is checked, so whatever value follows does not affect the test.
        SdkFunction.startChatWeb(activity, "{\"vip\":\"1\"}", "42", "张三");
        Intent web = next(activity);
        assertTrue(web.getStringExtra(WebShowActivity.URL).contains("/customer?game_appid=1001&sdk_channel=uc&user_id="));
        GameFunction.openForum(activity, "uc", "r1", "name", "s1");
        Intent forum = next(activity);
        assertEquals(WebShowActivity.class.getName(), forum.getComponent().getClassName());
        // The forum Intent is built into a real WebShowActivity so the shadow WebView can report
        // the URL it actually loaded, not just the Intent extras.
        WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, forum).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.forum_view)).getLastLoadedUrl();
        // Expected query order: game_appid, then game_name from the first openForum argument "uc",
        // then sdk_channel, then role_id r1, role_name name and server_name s1 from the remaining
        // arguments.
        assertEquals(UrlHome.LOGIN_URL + "?game_appid=1001&game_name=uc&sdk_channel=uc&role_id=r1&role_name=name&server_name=s1", loaded);
    }

    @Test
    public void bbsRedPointCountsServerNotices() throws Exception {
        ready();
        // The uid is set so the notice count is asked for u-forum, the same uid the server is sent
        // a notice for below.
        ChannelSdkManager.getInstance().getUserInfo().uid("u-forum");
        AtomicReference<Integer> num = new AtomicReference<>();
        BBSMessage message = new BBSMessage() {
            public void onMessage(int n) {
                num.set(n);
            }

            public void onFail(int code, String msg) {
                // Failures are stored negated, so a failure code cannot pass as a count and would
                // show up in the assertEquals.
                num.set(-code);
            }
        };
        SdkFunction.getBBSNum(message);
        // waitFor returns as soon as either callback has stored a value.
        waitFor(() -> num.get() != null);
        assertEquals(0, (int) num.get());
        // Requesting /forum/notice directly adds one notice for u-forum on the server, so the
        // second query should count 1 instead of 0.
        new java.net.URL(server.url() + "/forum/notice?uid=u-forum").openStream().close();
        // Clearing the reference makes the next waitFor wait for the fresh answer rather than
        // return at once on the old 0.
        num.set(null);
        SdkFunction.getBBSNum(message);
        waitFor(() -> num.get() != null);
        assertEquals(1, (int) num.get());
    }

    @Test
    public void cancellationPageLoadsQueryAndItsInterfaceLogsOut() throws Exception {
        ready();
        // The uid contains a space so the test can check that it is URL-encoded as %20 in the page
        // address.
        JSONObject user = new JSONObject().put("uid", "u 1").put("role_name", "r").put("server_id", "3")
                .put("server_name", "s").put("level", "9");
        SdkFunction.openCancellation(activity, user);
        Intent intent = next(activity);
        CancellationActivity page = Robolectric.buildActivity(CancellationActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.forum_view);
        // Expected query: uid encoded as u%201, then role_name, level, server_id and server_name
        // from the JSON, followed by game_id 1001, channel uc and an empty extend.
        assertEquals(server.url() + "/cancellation/index.html?uid=u%201&role_name=r&level=9&server_id=3&server_name=s"
                + "&game_id=1001&channel=uc&extend=", shadowOf(view).getLastLoadedUrl());
        // The page registers its JavaScript bridge under the name logoutWebview; the test calls
        // logout() on it as page script would.
        AndroidInterfaceWeb web = (AndroidInterfaceWeb) shadowOf(view).getJavascriptInterface("logoutWebview");
        // codes is cleared so waitForCode(7) only sees a code delivered after the logout call.
        codes.clear();
        web.logout();
        waitForCode(7);
        assertTrue(activity.isFinishing() && page.isFinishing());
    }

    @Test
    public void shieldCheckMasksBadWords() throws Exception {
        ready();
        AtomicReference<String> answer = new AtomicReference<>();
        ShieldListener listener = new ShieldListener() {
            public void onSuccess(String data) {
                answer.set(data);
            }

            public void onFail(int code, String msg) {
                answer.set("fail " + code);
            }
        };
        // Each check is asynchronous; the listener stores either the JSON answer or "fail <code>".
        SdkFunction.checkShield("hello", listener);
        waitFor(() -> answer.get() != null);
        assertEquals("{\"pass\":true,\"content\":\"hello\"}", answer.get());
        answer.set(null);
        SdkFunction.checkShield("use 外挂 now", listener);
        waitFor(() -> answer.get() != null);
        // The flagged term is replaced by two asterisks and pass becomes false, while the rest of
        // the text is kept.
        assertEquals("{\"pass\":false,\"content\":\"use ** now\"}", answer.get());
        // Texts containing % and & check that the content reaches the server as one form value and
        // comes back whole; the expected content is the input with the term replaced by **.
        for (String text : new String[]{"100%外挂", "好人&外挂"}) { // form values arrive whole
            answer.set(null);
            SdkFunction.checkShield(text, listener);
            waitFor(() -> answer.get() != null);
            assertEquals("{\"pass\":false,\"content\":\"" + text.replace("外挂", "**") + "\"}", answer.get());
        }
    }

    @Test
    public void pointRealNameAndFailedRequestReportedOnce() throws Exception {
        ready();
        // The buried-point upload is awaited by scanning recorded request lines; the space in
        // "enter game" is form-encoded as +.
        SdkFunction.uploadPoint(new JSONObject().put("point", "enter game"));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/logstores/buried-point/") && r.contains("point=enter+game")));

        String[] realName = new String[1];
        // The callback has already run when the next line checks it; the expected string is code 0
        // joined to the message.
        SdkFunction.realNameVerify((code, msg) -> realName[0] = code + msg);
        assertEquals("0未获得实名信息", realName[0]);
        // Registers u-real with token t on the server and gives the SDK the same uid and token, so
        // the real-name report made next carries a user the server knows.
        ChannelServer.users.put("u-real", "t");
        ChannelSdkManager.getInstance().getUserInfo().uid("u-real").token("t");
        ChannelSdkManager.getInstance().onChannelRealName(2, "ok", map("age", "20"));
        waitFor(() -> server.requests.stream().anyMatch(r -> r.contains("/v2/other/realname") && r.contains("age=20")));

        // The count of http-code reports before the failing call, so the test can check that
        // exactly one more is added.
        long reports = requests("/logstores/http-code/");
        String[] result = new String[1];
        OrederReturnCallBack back = new OrederReturnCallBack() {
            public void onSuccess(int code, String msg, String response) {
                result[0] = code + response;
            }

            public void onFail(int code, String msg) {
                result[0] = code + msg;
            }
        };
        // Asking for order "none" makes the callback get code 2 and message "no such order", which
        // it joins as "2no such order".
        ChannelSdkManager.getInstance().onChannelPayReturn(server.url() + "/v2/game/order_return", map("orderid", "none"), back);
        waitFor(() -> result[0] != null);
        assertEquals("2no such order", result[0]);
        waitFor(() -> requests("/logstores/http-code/") == reports + 1);
        // The pause gives a second report time to arrive; the count must still be reports + 1,
        // showing the failure is reported once.
        Thread.sleep(300);
        assertEquals(reports + 1, requests("/logstores/http-code/"));
    }

    @Test
    public void lifecycleSplashAndPluginQueries() throws Exception {
        ready();
        boolean[] splashed = new boolean[1];
        // splashAction has run the Runnable by the time it returns, so the flag is already set.
        ChannelSdkContext.splashAction(activity, () -> splashed[0] = true);
        assertTrue(splashed[0]);
        assertTrue(SdkFunction.getIdentity().isEmpty());
        assertFalse(SdkFunction.isNeedJump());
        // These two calls are only run, with nothing asserted, so they must simply not throw.
        SdkFunction.jumpLeisureSubject();
        SdkFunction.startCustomService();
        // The real plug-in is kept so the finally block can restore the static field for later
        // tests.
        PluginProtocol plugin = ChannelSdkManager.getPlugin();
        List<String> calls = new ArrayList<>();
        // The proxy records every method name called on the plug-in and returns null; the ternary
        // only turns add's boolean into null.
        setStatic(ChannelSdkManager.class, "mPluginProtocol", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PluginProtocol.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        try {
            ChannelSdkContext.onResume(activity);
            assertFalse(ChannelSdkContext.dispatchKeyEvent(activity, null));
            // onDestroy for an unrelated Activity must not reach the plug-in; only the activity
            // given at init does, giving one onDestory call.
            ChannelSdkContext.onDestroy(new Activity());
            assertTrue(calls.isEmpty());
            ChannelSdkContext.onDestroy(activity);
            assertEquals(Arrays.asList("onDestory"), calls);
        } finally {
            setStatic(ChannelSdkManager.class, "mPluginProtocol", plugin);
        }
    }

    /**
     * Records jumpMain instead of leaving the screen, so a test can see whether the base class
     * chose to move on.
     */
    public static class Agreement extends FirstActivityBase {
        boolean jumped;

        @Override
        public void jumpMain() {
            jumped = true;
        }
    }

    @Test
    public void agreementRemembersConsent() {
        Agreement first = Robolectric.buildActivity(Agreement.class).setup().get();
        assertFalse(first.jumped);
        first.findViewById(R.id.sh_xieyi_disagree).performClick();
        assertTrue(first.isFinishing());
        Agreement second = Robolectric.buildActivity(Agreement.class).setup().get();
        second.findViewById(R.id.sh_xieyi_agree).performClick();
        assertTrue(second.jumped);
        // Consent is stored as ProtectionAgreement = "1" in the conf preferences, which is why a
        // third instance jumps during setup.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("conf", 0).getString("ProtectionAgreement", ""));
        assertTrue(Robolectric.buildActivity(Agreement.class).setup().get().jumped);
    }
}
