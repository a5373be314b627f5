/*
 * Handles runtime permission requests through one shared instance. requestPermission stores the
 * listener and asks only for missing permissions. The activity must pass its
 * onRequestPermissionsResult on here for the listener to be called. Below Android 6.0 nothing is
 * checked, so everything passes at once.
 */
package com.sh.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
    public static final int REQUEST_CODE = 100;

    private static final PermissionsUtils instance = new PermissionsUtils();

    private IPermissionsResult permissionsResult;

    public static PermissionsUtils getInstance() {
        return instance;
    }

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    /**
     * 申请还没有的权限,都已有时直接通过
     */
    public void requestPermission(Activity pActivity, String[] pPermissions, IPermissionsResult pResult) {
        // Only one request is tracked; a new call replaces any listener still waiting.
        permissionsResult = pResult;
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : pPermissions) {
                if (pActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            pResult.passPermissions();
        } else {
            pActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity pActivity, int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        if (pRequestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        // Cleared before calling out, so each request answers at most once.
        permissionsResult = null;
        // An empty result, as when the request is interrupted, counts as refusal.
        if (pGrantResults.length == 0) {
            result.forbidPermissions();
            return;
        }
        for (int grant : pGrantResults) {
            // A single denied permission is enough for forbidPermissions.
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result.forbidPermissions();
                return;
            }
        }
        result.passPermissions();
    }
}
