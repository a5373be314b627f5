/*
 * The start (not a test: run it with `mvn -B -Dtest=StartApp test`): the app as its users run it. The
 * stand-in server starts on this machine at the port that the game's config asset names (127.0.0.1:18090),
 * then the launcher Activity (XieYiActivity) runs under Robolectric with the Application: the agreement is
 * accepted, the splash leads into MainActivity, the game asks for its user data and a login, and every
 * message that the game is sent is printed.
 */
package com.sh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import com.sh.activity.main.MainActivity;
import com.sh.activity.main.WelcomeActivity;
import com.sh.activity.main.XieYiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.LocalSettings;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private boolean signInReady;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(18090, Files.createTempDirectory("stub-server").toFile());
        LocalSettings.pointChannelAt(server.url());
        SDKEventReceiver shell = new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInitSucc() {
                signInReady = true;
            }
        };
        try {
            XieYiActivity agreement = Robolectric.buildActivity(XieYiActivity.class).setup().get();
            System.out.println("agreement shown; the user agrees");
            agreement.findViewById(R.id.sh_xieyi_agree).performClick();
            Intent splash = shadowOf(agreement).getNextStartedActivity();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splash).setup().get();
            Intent main = shadowOf(welcome).getNextStartedActivity();
            System.out.println("splash done; starting " + main.getComponent().getClassName());
            MainActivity game = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            run(() -> signInReady && shadowOf(game).getContentView() == game.nativeAndroid.getRootFrameLayout());
            System.out.println("in the game " + game.nativeAndroid.gameUrl + "; the game asks for its user data and a login");
            game.nativeAndroid.interfaces.get("ReqGetUserData").callback("");
            game.nativeAndroid.interfaces.get("ReqGetUserName2").callback("");
            run(() -> game.nativeAndroid.sent.contains("ResReLoadGame:"));
            System.out.println("the game was sent:");
            for (String message : game.nativeAndroid.sent) {
                System.out.println("  " + message);
            }
        } finally {
            shell.detach();
            server.stop();
        }
    }

    /** runs the app's main thread until the condition holds (15 s at most) */
    private static void run(BooleanSupplier until) throws InterruptedException {
        for (int i = 0; i < 1500 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
