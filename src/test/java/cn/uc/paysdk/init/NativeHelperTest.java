/*
 * Tests NativeHelper.initNative, which copies the native library from assets to NativeApi's path,
 * checks the copy's MD5 against the asset's, loads it, and returns a result code. A log capture
 * from InitUtilsTest records the success event. The test then replaces the copy with bytes that do
 * not match and expects it to be removed, and finally uses a context whose assets lack the library
 * and expects RESULT_EXCEPTION.
 */
package cn.uc.paysdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeHelperTest {

    @Test
    public void initNativeCopiesChecksLoadsAndReportsTheLibrarysAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommonVars.context = context;
        List<String> events = InitUtilsTest.captureLogEvents();

        // The first call copies the asset into place; the copy's MD5 must equal the asset
        // stream's.
        assertEquals(NativeHelper.RESULT_SUCCESS, NativeHelper.initNative(context, new Bundle()));
        File so = new File(NativeApi.getSoFullPath(context));
        String assetMd5 = FileUtil.inputStreamToMD5(context.getAssets().open(NativeApi.getLoadSDKPath(context)));
        assertEquals(assetMd5, FileUtil.fileToMD5(so.getPath()));
        // The first logged event carries the success tag with module 0 and code -1.
        assertTrue(events.get(0), events.get(0).startsWith("init_native_so_succ 0 -1 |"));

        // a changed copy (a new file: the loaded one stays mapped) fails the md5 check and is removed
        assertTrue(so.delete());
        Files.write(so.toPath(), new byte[] {1, 2, 3});
        // A null Bundle is accepted; the copy that does not match is deleted, and the call still
        // returns RESULT_SUCCESS.
        assertEquals(NativeHelper.RESULT_SUCCESS, NativeHelper.initNative(context, null));
        assertFalse(so.exists());

        // a copy on disk but no library among the assets: the failure is not reported as success
        Files.write(so.toPath(), new byte[] {1, 2, 3});
        // Wraps the app context but serves the system's assets, which hold no copy of the library.
        Context noLibrary = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // With a copy on disk and no asset to check it against, the result is RESULT_EXCEPTION.
        assertEquals(NativeHelper.RESULT_EXCEPTION, NativeHelper.initNative(noLibrary, null));
        assertTrue(so.delete());
    }
}
