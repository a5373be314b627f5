/*
 * Exercises the UC game SDK singleton under Robolectric by driving its public calls and watching
 * the events it publishes to an annotated receiver. Because the singleton outlives each test,
 * setUp puts its private state back to IDLE, drops its inner delegate and privacy manager by
 * reflection, and then registers the receiver; tearDown unregisters it. Results arrive as posted
 * events, so helpers pump the main looper: `add` records each one as "event:argument", and
 * `waitFor` keeps idling the looper until an expected entry shows up or ten seconds pass. The
 * tests cover loading from assets, re-releasing a changed file, call preconditions, detaching, and
 * when a privacy manager may be set.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.OrderInfo;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.stat.LogCollect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Shared singleton, so anything one test leaves in it reaches the next; setUp undoes the parts
     * these tests touch.
     */
    private final UCGameSdk sdk = UCGameSdk.defaultSdk();
    private Activity activity;
    /** what the receiver got, as "event:argument", and whether each came on the main thread */
    private final List<String> got = new ArrayList<>();
    private boolean offMain;

    /**
     * Private, package-private and public handler methods are mixed on purpose;
     * callsReachTheReceiverWithTheirArguments expects events 4, 8, 13 and 15 all to arrive.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc(String desc) {
            add(1, desc);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            add(4, sid);
        }

        @Subscribe(event = 8)
        void onPayUserExit(OrderInfo order) {
            add(8, order);
        }

        // A handler with no parameter is recorded with an empty argument, so it reads as "13:" in
        // `got`.
        @Subscribe(event = 13)
        public void onLogoutSucc() {
            add(13, "");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            add(15, "");
        }
    };

    private void add(int event, Object arg) {
        // OR-assign makes the flag sticky: one delivery off the main thread keeps it true for the
        // rest of the test.
        offMain |= Looper.myLooper() != Looper.getMainLooper();
        got.add(event + ":" + arg);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the singleton outlives a test: back to not initialised
        Field state = UCGameSdk.class.getDeclaredField("state");
        state.setAccessible(true);
        // The enum type is known only through the field, so a raw Class is needed for
        // Enum.valueOf; a missing IDLE constant would throw here and fail every test.
        state.set(sdk, Enum.valueOf((Class) state.getType(), "IDLE"));
        Field inner = UCGameSdk.class.getDeclaredField("sdk");
        inner.setAccessible(true);
        // Clearing the inner delegate makes the next init load the business SDK again instead of
        // reusing the previous test's one.
        inner.set(sdk, null);
        // The holder is static, so a manager set by privacyManagerIsSetBeforeInitOnly would
        // otherwise leak into later tests.
        PrivacyManagerHolder.setManager(null);
        sdk.registerSDKEventReceiver(receiver);
    }

    @After
    public void tearDown() {
        sdk.unregisterSDKEventReceiver(receiver);
    }

    private void init() throws Exception {
        sdk.initSdk(activity, new SDKParams());
        // The first init publishes the English text and a repeated init publishes the Chinese one,
        // so either counts as done.
        waitFor(() -> got.contains("1:初始化成功") || got.contains("1:init success"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline measured on the wall clock, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs the events posted to the main looper; the short sleep leaves time for
            // background work that has not posted yet.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void initLoadsBusinessSdkFromAssetsAndPublishesSuccess() throws Exception {
        init();
        assertEquals("[1:init success]", got.toString());
        // The business SDK is released into the app's "ucgamesdk_lib" folder as sdk.dat.
        File released = new File(activity.getApplication().getDir("ucgamesdk_lib", 0), "sdk.dat");
        assertTrue(released.isFile());
        // the loading view was shown and is gone again
        Dialog loading = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null if no dialog was ever shown, so a missing loading view
        // fails here with an exception rather than an assertion.
        assertFalse(loading.isShowing());
        // init stats went to the shell log
        String log = LogCollect.getCollector().toString();
        assertTrue(log, log.contains("[init_start]") && log.contains("[preload_success]") && log.contains("[init_success]"));
        // while initialised, initSdk publishes success again
        sdk.initSdk(activity, new SDKParams(), false);
        waitFor(() -> got.contains("1:初始化成功"));
    }

    @Test
    public void aChangedReleasedFileIsReleasedAgain() throws Exception {
        File released = new File(activity.getApplication().getDir("ucgamesdk_lib", 0), "sdk.dat");
        // Preloads a released file that names an unknown class; after init its content must name
        // stub.sdk.BusinessSdk, which shows the file was written again.
        try (FileWriter w = new FileWriter(released)) {
            w.write("entry=missing.Sdk\n");
        }
        init();
        assertTrue(new String(java.nio.file.Files.readAllBytes(released.toPath())).contains("stub.sdk.BusinessSdk"));
    }

    @Test
    public void callsReachTheReceiverWithTheirArguments() throws Exception {
        init();
        got.clear();
        SDKParams order = new SDKParams();
        order.put("amount", "6");
        sdk.login(activity, null);
        // Waiting for the login event first fixes its place as entry 0, ahead of pay, logout and
        // exit.
        waitFor(() -> got.size() == 1);
        sdk.pay(activity, order);
        sdk.logout(activity, null);
        sdk.exit(activity, null);
        waitFor(() -> got.size() == 4);
        // The session id is 36 characters of hex digits and dashes, the shape of a UUID string.
        assertTrue(got.get(0), got.get(0).matches("4:[0-9a-f-]{36}"));
        // Pay with only an amount publishes event 8 with a null order; logout and exit publish
        // empty arguments.
        assertEquals("[8:null, 13:, 15:]", got.subList(1, 4).toString());
        assertFalse(offMain);
        // accepted functions publish nothing
        SDKParams role = new SDKParams();
        role.put("roleId", "1");
        sdk.submitRoleData(activity, role);
        sdk.switchAccountCallback(activity, null);
        SDKParams action = new SDKParams();
        action.put("action", "open");
        sdk.execute(activity, action);
        // One idle is enough to deliver anything already posted; the count stays at 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, got.size());
    }

    @Test
    public void callsCheckInitActivityAndArguments() throws Exception {
        // Before any init, login throws AliNotInitException.
        try {
            sdk.login(activity, null);
            fail();
        } catch (AliNotInitException expected) {
        }
        try {
            // A null activity is rejected even on initSdk, before the SDK is initialised.
            sdk.initSdk(null, new SDKParams());
            fail();
        } catch (AliLackActivityException expected) {
        }
        init();
        try {
            sdk.logout(null, null);
            fail();
        } catch (AliLackActivityException expected) {
        }
        SDKParams noAction = new SDKParams();
        noAction.put("x", "1");
        // pay rejects null and empty params; execute rejects params that carry no "action".
        for (SDKParams bad : new SDKParams[]{null, new SDKParams(), noAction}) {
            try {
                if (bad == noAction) {
                    sdk.execute(activity, bad);
                } else {
                    sdk.pay(activity, bad);
                }
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void aDetachedReceiverGetsNothing() throws Exception {
        init();
        got.clear();
        sdk.login(activity, null);
        // Unregistering before the looper idles drops the login event that is already posted but
        // not yet delivered.
        sdk.unregisterSDKEventReceiver(receiver);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }

    @Test
    public void privacyManagerIsSetBeforeInitOnly() throws Exception {
        // Set before init, the manager is visible in the holder at once, as the next assertion
        // checks.
        sdk.setPrivacyManager(new SdkPrivacyManager() {
            public boolean hadShowPrivacyDlg() {
                return true;
            }

            public String getImei() {
                return "imei";
            }

            public String getImsi() {
                return null;
            }

            public String getAndroidId() {
                return "aid";
            }
        });
        assertEquals("aid", PrivacyManagerHolder.getManager().getAndroidId());
        init();
        try {
            // After init any manager, even null, is refused with IllegalArgumentException, and the
            // earlier one stays in place.
            sdk.setPrivacyManager(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(PrivacyManagerHolder.getManager().hadShowPrivacyDlg());
        PrivacyManagerHolder.setManager(null);
        assertNull(PrivacyManagerHolder.getManager());
    }
}
