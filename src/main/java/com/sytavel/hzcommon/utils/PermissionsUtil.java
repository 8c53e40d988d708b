/*
 * Thin wrappers over runtime permissions: a check that needs every listed permission granted, and
 * a request made through the activity.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtil {
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; an empty list returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes to the activity's onRequestPermissionsResult (and so through SDKAgent).
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // The requestCode comes back with the answer and tells which request it belongs to.
        activity.requestPermissions(permissions, requestCode);
    }
}
