/*
 * Tests InitUtils helpers for pay-info extras and their JSON form, for required parameters, for
 * free space, and for cleaning extracted files by version. captureLogEvents swaps in a Logger that
 * records each submitted event as "tag module code msg"; NativeHelperTest reuses it. setUp sets
 * CommonVars.context and registers 25600 blocks of free space for the files folder.
 */
package cn.uc.paysdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class InitUtilsTest {
    private Context context;

    /** the library's log events from now on, as "tag module code msg" */
    static List<String> captureLogEvents() {
        // Synchronized, because events may be added from the library's threads while the test
        // reads the list.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        Logger.setInstance(new Logger() {
            @Override
            protected void submit(int category, int logType, String tag, String module, String code, String msg,
                                  String detail, boolean scheduled, String status, long duration, String gameId) {
                events.add(tag + " " + module + " " + code + " " + msg);
            }
        });
        return events;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CommonVars.context = context;
        ShadowStatFs.registerStats(context.getFilesDir(), 25600, 25600, 25600);
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void payInfoFieldsBecomeExtrasAndJson() throws Exception {
        // A null intent and an intent without extras both give an empty string, not "{}".
        assertEquals("", InitUtils.extrasToJson(null));
        assertEquals("", InitUtils.extrasToJson(new Intent()));

        Intent intent = new Intent();
        // The pairs are URL-decoded and renamed (order_id becomes cp_order_id, prd_name
        // product_name, order_amt order_amount); the empty pair, "bad" with no '=', and the
        // unknown key x are skipped.
        InitUtils.putPayInfoExtras("game_id=12&order_id=o9&prd_name=%E9%87%91%E5%B8%81&order_amt=6.00&&bad&x=y", intent);
        assertEquals("12", intent.getStringExtra("game_id"));
        assertEquals("o9", intent.getStringExtra("cp_order_id"));
        assertEquals("金币", intent.getStringExtra("product_name"));
        assertEquals("6.00", intent.getStringExtra("order_amount"));
        assertFalse(intent.hasExtra("x"));

        JSONObject json = new JSONObject(InitUtils.extrasToJson(intent));
        // Only the four mapped extras make it into the JSON.
        assertEquals(4, json.length());
        assertEquals("金币", json.getString("product_name"));
    }

    @Test
    public void requiredParamsNameTheFirstMissingOneAndMarkIt() {
        List<String> events = captureLogEvents();
        // Triples of extra key, display name and the code logged when that extra is missing.
        List<String> params = Arrays.asList("game_id", "游戏ID", "1001", "order_amount", "金额", "1002");
        Intent intent = new Intent().putExtra("game_id", "12");
        assertEquals("金额", InitUtils.checkRequiredParams(intent, "merchant", params));
        intent.putExtra("order_amount", "");
        // An empty value counts as missing, just as an absent one does.
        assertEquals("金额", InitUtils.checkRequiredParams(intent, "merchant", params));
        // The double space is an empty module: tag "mark", code "merchant" (the caller's name) and
        // message 1002 (the missing parameter's code), logged once per failed check.
        assertEquals(Arrays.asList("mark  merchant 1002", "mark  merchant 1002"), events);

        intent.putExtra("order_amount", "6");
        assertNull(InitUtils.checkRequiredParams(intent, "merchant", params));
    }

    @Test
    public void spaceIsCheckedOnTheFilesFolder() {
        assertTrue(InitUtils.hasEnoughSpace(context, 99));
        // With the space registered in setUp, 99 passes and 100 fails, so the request must stay
        // below the registered amount.
        assertFalse(InitUtils.hasEnoughSpace(context, 100));
    }

    @Test
    public void olderExtractedFilesAreCleanedAndTheVersionComesFromAssets() throws Exception {
        // Cleared so the assertion below shows that cleanOldSdkFiles reads the version from the
        // assets' entry.xml.
        CommonVars.SDK_VERSION = "";
        File files = context.getFilesDir();
        File sdk = new File(files, "UCPaySDK");
        File so = write(new File(NativeApi.getSoFullPath(context)), "so");
        File image = write(new File(files, "images/pay.png"), "png");
        write(new File(sdk, "jars/entry.xml"), "<entry version=\"7.0.3.0\"/>");

        // An extracted entry.xml with the same version keeps the UCPaySDK folder and the native
        // library, while images and AssetsTemp/entry.xml are removed.
        InitUtils.cleanOldSdkFiles(context);
        assertEquals("7.0.3.0", CommonVars.SDK_VERSION);
        assertTrue(sdk.exists());
        assertTrue(so.exists());
        assertFalse(image.exists());
        assertFalse(new File(files, "AssetsTemp/entry.xml").exists());

        // An older extracted version makes the whole UCPaySDK folder and the native library go.
        write(new File(sdk, "jars/entry.xml"), "<entry version=\"7.0.2.0\"/>");
        InitUtils.cleanOldSdkFiles(context);
        assertFalse(sdk.exists());
        assertFalse(so.exists());
    }
}
