/*
 * Drives the app's start path under Robolectric: the agreement screen, the splash, the test login
 * screen and the game activity. Each test checks which activity is launched next and what lands in
 * the "conf" preferences and the shared config. Further tests check the fallback to the second
 * client server, the screen margins taken from a display cutout, and how permission answers reach
 * the caller. The helpers from GameTestBase start the game and read the requests made to the test
 * server and the messages sent to the game.
 */
package com.sh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.TextView;

import com.sh.R;
import com.sh.activity.launch.TestLaunchActivity;
import com.sh.activity.main.MainActivity;
import com.sh.activity.main.WelcomeActivity;
import com.sh.activity.main.XieYiActivity;
import com.sh.common.PermissionsUtils;
import com.sh.data.APPData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartFlowTest extends GameTestBase {

    /**
     * The preferences file the agreement screen writes; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences conf() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("conf", 0);
    }

    /**
     * Returns null when nothing has been started; an intent with no explicit component would make
     * getClassName fail with a NullPointerException.
     */
    private static String started() {
        Intent last = lastStarted();
        return last == null ? null : last.getComponent().getClassName();
    }

    @Test
    public void agreementLeadsThroughTheSplashIntoTheGame() {
        // setup() runs the activity through create, start and resume, so any redirect made at
        // launch has already happened by the next line.
        XieYiActivity xieyi = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        // With no agreement stored, the screen stays up until the user chooses.
        assertNull(started());
        xieyi.findViewById(com.calvevia.sdk.R.id.sh_xieyi_agree).performClick();
        // The agreement is kept as the string "1", not a boolean; revoking it later stores "0"
        // under the same key.
        assertEquals("1", conf().getString("ProtectionAgreement", null));
        assertEquals(WelcomeActivity.class.getName(), started());
        assertTrue(xieyi.isFinishing());

        // The splash forwards to the game and finishes itself, with no input.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(splash.isFinishing());
        MainActivity game = startGame();
        // The engine's root frame layout must be the activity's content view.
        assertSame(game.nativeAndroid.getRootFrameLayout(), shadowOf(game).getContentView());

        // agreed before: straight on to the splash
        XieYiActivity again = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), started());
    }

    @Test
    public void disagreeLeavesAndTheGameCanRevokeTheAgreement() {
        XieYiActivity xieyi = Robolectric.buildActivity(XieYiActivity.class).setup().get();
        xieyi.findViewById(com.calvevia.sdk.R.id.sh_xieyi_disagree).performClick();
        assertTrue(xieyi.isFinishing());
        assertNull(started());

        // Stored by hand so that the game starts as if the user had agreed, whatever the disagree
        // click above left behind.
        conf().edit().putString("ProtectionAgreement", "1").commit();
        MainActivity game = startGame();
        // Asking for an account change with ext1 "resetAgreement" must end the app with exit
        // status 0.
        int status = exitOf(() -> {
            send(game, "Req_apiChangeAccount", "{\"ext1\":\"resetAgreement\"}");
            // Moves the main looper's clock 300 ms ahead so that tasks posted with a delay of up
            // to that run inside the block.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        });
        assertEquals(0, status);
        assertEquals("0", conf().getString("ProtectionAgreement", null));
        assertTrue(game.isFinishing());
    }

    @Test
    public void testLoginNeedsAnAccount() {
        TestLaunchActivity login = Robolectric.buildActivity(TestLaunchActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        // Runs the pending main-thread tasks so that the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty username the login refuses with this toast and starts nothing.
        assertEquals("没有输入账号", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        ((TextView) login.findViewById(R.id.txt_username)).setText("tester");
        ((TextView) login.findViewById(R.id.txt_platform)).setText("7");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), started());
        // The platform typed as text is stored as an int and appears in the login path, /game/7/.
        assertEquals(7, config.getInt("platform"));
        assertEquals("tester", APPData.getInstance().getUsername());
        MainActivity game = startGame();
        assertEquals(1, requests("GET /game/7/login_native.php"));
        // Unlike the default start in the fallback test, a test login with a typed name sends no
        // ResGetUserName2:ceshi.
        assertFalse(sent(game).contains("ResGetUserName2:ceshi"));
        send(game, "ReqGetUserData", "");
        // The typed name comes back to the game as the "username" field of the JSON in the
        // ResGetUserData answer.
        assertTrue(sent(game).stream().anyMatch(m -> m.startsWith("ResGetUserData:") && m.contains("\"username\":\"tester\"")));
    }

    @Test
    public void startFallsBackToTheSecondServerAndEntersTheGame() {
        // The first server points at a local port with nothing listening, so its request fails and
        // the second server is tried.
        config.add("clientServer", "http://127.0.0.1:1/game");
        MainActivity game = startGame();
        // After the fallback, clientServer is rewritten to the server that answered, so later
        // requests go straight there.
        assertEquals(server.url() + "/game", config.getString("clientServer"));
        assertEquals("127.0.0.1", config.getString("ip"));
        // The login request carries baseVersion, appVersion and platform; platform 500 is used
        // when none was typed.
        assertEquals(1, requests("GET /game/500/login_native.php?baseVersion=1.0.0&appVersion=1&platform=500"));
        assertTrue(sent(game).contains("ResGetUserName2:ceshi"));
        // The engine object reports "running" once initialize has been called with the game url.
        assertEquals("running", game.nativeAndroid.state);
        assertTrue(game.nativeAndroid.interfaces.keySet().containsAll(Arrays.asList("ReqGetVersion", "1007", "10004")));

        // neither server answers: after the last try the player is told
        config.add("clientServer", "http://127.0.0.1:1/game");
        config.add("clientServer2", "http://127.0.0.1:1/game");
        // Both servers fail; waitFor polls until the toast is shown after the last retry.
        startGame();
        waitFor(() -> "获取服务器配置失败次数过多".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cutoutMarginsFollowTheSafeInsetOfEachSide() {
        MainActivity game = startGame();
        DisplayMetrics dm = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels are scaled to a 1136-wide design: on a 568 px wide display radio is 2, so the
        // insets 40, 80 and 20 must become margins of 80, 160 and 40.
        float radio = 1136f / dm.widthPixels;
        // Safe insets are left 0, top 40, right 80, bottom 20, but only a top bounding rect is
        // given, so a right margin can only come from the safe inset.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 40, 80, 20), null, new Rect(0, 0, 100, 40), null, null);
        game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        assertEquals(0, config.getInt("screenleftMargin"));
        // Math.ceil rounds up, so a fractional scaled inset never leaves the margin short of the
        // cutout.
        assertEquals((int) Math.ceil(40 * radio), config.getInt("screenTopMargin"));
        assertEquals((int) Math.ceil(80 * radio), config.getInt("screenrightMargin"));
        assertEquals((int) Math.ceil(20 * radio), config.getInt("screenBottomMargin"));
    }

    @Test
    public void permissionRequestReportsItsResult() {
        MainActivity game = startGame();
        String[] camera = {Manifest.permission.CAMERA};
        final List<String> results = new ArrayList<>();
        PermissionsUtils.IPermissionsResult result = new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                results.add("pass");
            }

            @Override
            public void forbidPermissions() {
                results.add("forbid");
            }
        };
        // CAMERA is not granted yet, so a system permission request is recorded.
        game.requestPermission(camera, result);
        assertArrayEquals(camera, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // A denied answer reports forbid.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        game.requestPermission(camera, result); // an interrupted request answers with empty arrays
        // Empty arrays report forbid as well.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, pass is reported at once, with no call to onRequestPermissionsResult.
        game.requestPermission(camera, result);
        assertEquals(Arrays.asList("forbid", "forbid", "pass"), results);
    }
}
