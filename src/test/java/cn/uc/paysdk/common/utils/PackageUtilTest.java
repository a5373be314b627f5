/*
 * Checks PackageUtil's lookups against the Robolectric application's own package "com.sh", along
 * with their fallbacks: "-1" as the version name for an unknown name, an empty name or a null
 * context, and "unKnown" as the package name for a null context.
 */
package cn.uc.paysdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    @Test
    public void versionNameAndPackageNameOrTheirFallbacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo("com.sh", 0);
        assertEquals(info.versionName, PackageUtil.getPackageVersionName(context, "com.sh"));
        assertEquals("-1", PackageUtil.getPackageVersionName(context, "no.such.app"));
        assertEquals("-1", PackageUtil.getPackageVersionName(context, ""));
        assertEquals("-1", PackageUtil.getPackageVersionName(null, "com.sh"));
        assertEquals("com.sh", PackageUtil.getPkgName(context));
        assertEquals("unKnown", PackageUtil.getPkgName(null));
    }
}
