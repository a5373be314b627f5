/*
 * Drives MainActivity's JavaScript bridge the way the game does, calling a named interface with a
 * data string through send. It then checks what the app sent back, which Activity it started, what
 * the server recorded, or how the app exits. Each test begins with startGame from GameTestBase on
 * a fresh server and config. login resets the fast-click guard, clears the sent list, asks for the
 * user name and waits for ResReLoadGame before reading the uid. ROLE is the role JSON reused by
 * the reports, customer service and cancellation tests.
 */
package com.sh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.calvevia.sdk.SdkFunction;
import com.calvevia.sdk.config.Configurationer;
import com.sh.activity.main.MainActivity;
import com.web.WebShowActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class BridgeTest extends GameTestBase {

    /**
     * Role fields the tests look for in requests: level 12 becomes level=12, nowMoney 50 becomes
     * balancenum=50 and unionName becomes partyname=guild.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"sid\":3,\"serverName\":\"s3\","
            + "\"level\":12,\"vip\":2,\"nowMoney\":50,\"power\":900,\"sex\":\"1\",\"career\":\"mage\",\"reinLevel\":1,"
            + "\"unionId\":7,\"unionName\":\"guild\"}";

    private static boolean logged(String text) {
        // Matches log lines under the tag SSCQ by prefix; used to detect the message that ends the
        // pay flow.
        return ShadowLog.getLogsForTag("SSCQ").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    private String request(String start) {
        // Returns the first recorded request that starts with start, or "" so a following contains
        // check fails with an empty message.
        return server.requests.stream().filter(r -> r.startsWith(start)).findFirst().orElse("");
    }

    /** the game asks for its user name: the channel logs in and the uid becomes the user name */
    private String login(MainActivity game) throws Exception {
        Field lastTime = SdkFunction.class.getDeclaredField("lastTime"); // past the channel's fast-click guard
        lastTime.setAccessible(true);
        // Setting it to 0 makes the last click look long past.
        lastTime.set(null, 0L);
        game.nativeAndroid.sent.clear();
        send(game, "ReqGetUserName2", "");
        // The sent list was cleared above, so this waits for the reload caused by this login.
        waitFor(() -> sent(game).contains("ResReLoadGame:"));
        return String.valueOf(SdkFunction.getLoginData().get("uid"));
    }

    @Test
    public void bridgeAnswersUserDataLogsInThroughTheChannelAndOpensLinks() throws Exception {
        MainActivity game = startGame();
        send(game, "ReqGetUserData", "");
        // ResGetUserData answers with the whole config as text.
        assertTrue(sent(game).contains("ResGetUserData:" + config));

        String uid = login(game);
        // The test expects the channel uid to be u followed by eight lowercase hex digits.
        assertTrue(uid, uid.matches("u[0-9a-f]{8}"));
        assertTrue(sent(game).contains("ResGetUserName2:" + uid));
        // Login copies the uid into the config's username and the login token into its token.
        assertEquals(uid, config.getString("username"));
        assertEquals(SdkFunction.getLoginData().get("token"), config.getString("token"));

        // 10003 with an http URL in ext1 opens that URL with ACTION_VIEW.
        send(game, "10003", "{\"ext1\":\"http://127.0.0.1/notice\"}");
        Intent link = lastStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/notice", link.getDataString());
        // ext1 wbtz1 opens WebShowActivity instead of a browser Intent.
        send(game, "10003", "{\"ext1\":\"wbtz1\",\"uid\":\"u1\",\"roleName\":\"hero\",\"serverName\":\"s3\"}");
        assertEquals(WebShowActivity.class.getName(), lastStarted().getComponent().getClassName());
        send(game, "10003", "{\"uid\":\"p-1\",\"roleName\":\"r\"}");
        // Without ext1 nothing is started, so lastStarted returns null.
        assertNull(lastStarted());
    }

    @Test
    public void payAndRoleReportsReachTheChannelWithTheGamesFields() throws Exception {
        MainActivity game = startGame();
        login(game);
        send(game, "1007", "{\"roleId\":\"r1\",\"sid\":3,\"orderId\":\"o1\",\"roleName\":\"hero\",\"serverName\":\"s3\","
                + "\"rechargeCfg\":{\"rmb\":6,\"id\":101,\"name\":\"gems\"}}");
        // Nothing answers the pay screen, so the test waits for the logged end message and then
        // inspects the create_order request already sent.
        waitFor(() -> logged("支付取消"));
        String order = request("POST /v2/game/create_order");
        // rechargeCfg gives amount (rmb 6) and both product_id and extend (id 101); orderId,
        // roleId and sid give order, role_id and server_id.
        for (String field : new String[]{"amount=6", "product_id=101", "order=o1", "role_id=r1", "server_id=3", "extend=101"}) {
            assertTrue(order, order.contains(field));
        }

        // Each game code maps to a report type (1004 create, 1001 start, 1005 upgrade), and each
        // report is awaited before the next is sent.
        for (String[] report : new String[][]{{"1004", "create"}, {"1001", "start"}, {"1005", "upgrade"}}) {
            send(game, report[0], ROLE);
            String type = "type=" + report[1];
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /logstores/role-info/track?") && r.contains(type)));
        }
        // Only the first role-info request is checked, since all three are sent with the same
        // ROLE.
        String role = request("GET /logstores/role-info/track?");
        for (String field : new String[]{"role_name=hero", "level=12", "server_id=3", "balancenum=50", "partyname=guild"}) {
            assertTrue(role, role.contains(field));
        }
    }

    @Test
    public void customerServiceOpensTheChannelsChatLinkOrWebChat() {
        MainActivity game = startGame();
        send(game, "10004", ROLE);
        Intent chat = lastStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString(), chat.getDataString().startsWith(server.url() + "/customer?game_appid="));
        // The chat link ends with user_name taken from uid u1 and ip taken from roleName hero.
        assertTrue(chat.getDataString(), chat.getDataString().endsWith("&user_name=u1&ip=hero"));

        // With getChatUrl off, 10004 opens WebShowActivity with a URL containing guhuozai instead
        // of a browser Intent.
        config.add("getChatUrl", false);
        send(game, "10004", ROLE);
        Intent web = lastStarted();
        assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebShowActivity.URL).contains("guhuozai"));
    }

    @Test
    public void cancelAndChangeAccountLogOut() throws Exception {
        MainActivity game = startGame();
        login(game);
        game.nativeAndroid.sent.clear();
        send(game, "Req_apiCancelAccount", ROLE);
        Intent cancel = lastStarted();
        // Cancellation opens the cancellation page with the role name from ROLE in its extras.
        assertEquals("com.calvevia.sdk.cancellation.CancellationActivity", cancel.getComponent().getClassName());
        assertEquals("hero", cancel.getStringExtra("role_name"));
        waitFor(() -> sent(game).contains("ResReLoadGame:"));
        // After cancellation the user name sent to the game is ceshi, and the config's username
        // becomes the same.
        assertTrue(sent(game).contains("ResGetUserName2:ceshi"));
        assertEquals("ceshi", config.getString("username"));

        // Logging in again puts a real uid back before the account change.
        login(game);
        game.nativeAndroid.sent.clear();
        send(game, "Req_apiChangeAccount", "{}");
        waitFor(() -> sent(game).contains("ResGetUserName2:ceshi"));
    }

    @Test
    public void backKeyExitsThroughTheChannelOrTheDialog() {
        MainActivity game = startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With sdkexit on, back goes through the channel's exit and ends in System.exit(0); exitOf
        // refuses that exit and returns its status.
        assertEquals(0, exitOf(() -> {
            game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            waitFor(() -> exitStatus != null);
        }));
        assertTrue(game.isFinishing());

        // With sdkexit off, back shows the app's own confirmation dialog; the finally block
        // restores the shared setting for later tests.
        Configurationer.getChannelConf().setSdkexit(false);
        try {
            MainActivity other = startGame();
            other.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("是否确定退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            Configurationer.getChannelConf().setSdkexit(true);
        }
    }
}
