/*
 * Provides the shared Robolectric setup for the channel SDK tests. ready() starts one server per
 * JVM, points the channel settings at it, resets state left by earlier tests and initialises the
 * SDK the way the app does. It blocks until the plug-in reports isInit and the cancellation URL
 * has come from the server. The static helpers poll conditions while idling the main looper, count
 * recorded requests, read and write private fields by reflection, build maps from pairs and pop
 * started Intents.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvevia.sdk.cancellation.CancellationActivity;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.pay.PayManager;
import com.calvevia.sdk.wrapper.ChannelListenerContainer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.LocalSettings;
import stub.server.StubServer;

/** Shared set-up of the channel SDK tests: the stand-in server, the SDK started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {
    /**
     * Static, so every test class in the run shares the one server started by the first ready().
     */
    static StubServer server;
    /**
     * A synchronized list, since the init callback appends codes while waitForCode reads them.
     */
    final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    Activity activity;

    /** ChannelSdk.init(application) -> initMainActivity -> ChannelSdkContext.init, the plug-in's shell ready */
    void ready() throws Exception {
        if (server == null) {
            // Port 0 lets the server pick a free port; url() reports the one chosen.
            server = StubServer.start(0, new File("target"));
        }
        String url = server.url();
        LocalSettings.pointChannelAt(url);
        // Cleared so the wait below only ends once this init has set it again.
        CancellationActivity.url = null; // the init data sets it from the server's cancel_link
        ChannelSdk.getInstance().init(RuntimeEnvironment.getApplication());
        // listeners and a pay left over by earlier tests' activities
        ((Map<?, ?>) field(ChannelListenerContainer.getInstance(), "map")).clear();
        PayManager.getInstance().setPaying(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelSdk.getInstance().initMainActivity(activity);
        ChannelSdkContext.init(activity, (code, msg, extra) -> codes.add(code));
        // Idling 600 ms of looper time lets posted init steps run before the blocking wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> (Boolean) field(ChannelSdkManager.getPlugin(), "isInit") && CancellationActivity.url != null);
        // Resetting lastTime and the login lock lets a test's first login pass guards that earlier
        // tests may have set.
        setStatic(SdkFunction.class, "lastTime", 0L);
        SdkFunction.releaseLoginLock();
    }

    /** idles the main looper until the condition holds (10 s at most) */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once 10 s of wall time have passed; the condition is checked
            // before each idle.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs anything posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitForCode(int code) throws InterruptedException {
        waitFor(() -> codes.contains(code));
    }

    static long requests(String path) {
        // Counts lines that contain path anywhere, so a path prefix and a query fragment both
        // match.
        return server.requests.stream().filter(r -> r.contains(path)).count();
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField only finds fields declared on the object's exact class, not
            // inherited ones.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so callers, lambdas included, need not
            // handle a checked exception.
            throw new AssertionError(e);
        }
    }

    static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        // Pairs are read two at a time, for example map("age", "20") gives {age=20}; an odd count
        // throws when the last key has no value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Intent next(Activity activity) {
        // Each call removes and returns the next started Intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
