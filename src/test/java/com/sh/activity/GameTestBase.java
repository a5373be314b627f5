package com.sh.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import com.sh.activity.main.MainActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.server.LocalSettings;
import stub.server.StubServer;

/** The app as it runs: its Application has started; the servers run on this machine and the settings point at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StubServer server;
    protected JSONConfig config;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, tmp.getRoot());
        config = APPConfig.getInstance().getBaseConfig();
        config.add("clientServer", server.url() + "/game");
        config.add("clientServer2", server.url() + "/game");
        LocalSettings.pointChannelAt(server.url());
        // a new process: no user name yet (APPData outlives each test's Application)
        Field username = APPData.class.getDeclaredField("username");
        username.setAccessible(true);
        username.set(APPData.getInstance(), null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** MainActivity started; waits until it has entered the game and the channel's sign-in shell is ready */
    protected MainActivity startGame() {
        final boolean[] shellReady = {false};
        SDKEventReceiver receiver = new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void onInitSucc() {
                shellReady[0] = true;
            }
        };
        final MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> game.hasEnterGame && shellReady[0]);
        receiver.detach();
        return game;
    }

    /** the game's part: it sends a message to the app */
    protected static void send(MainBaseActivity game, String name, String data) {
        game.nativeAndroid.interfaces.get(name).callback(data);
    }

    /** what the game was sent, as "name:message" */
    protected static ArrayList<String> sent(MainBaseActivity game) {
        return new ArrayList<>(game.nativeAndroid.sent);
    }

    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** the Activity started last (those before it are dropped) */
    protected static Intent lastStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent last = app.getNextStartedActivity();
        while (app.getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    /** how many requests the servers saw that start so */
    protected long requests(String start) {
        return server.requests.stream().filter(r -> r.startsWith(start)).count();
    }

    protected File served(String path, byte[] data) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** the status that System.exit was last called with (the call itself is refused) */
    protected static volatile Integer exitStatus;

    /** runs the code, which ends in System.exit, and gives the status */
    protected static int exitOf(Runnable code) {
        exitStatus = null;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            code.run();
        } catch (SecurityException e) {
            // the refused exit
        } finally {
            System.setSecurityManager(null);
        }
        assertNotNull("no exit", exitStatus);
        return exitStatus;
    }
}
