/*
 * Shows short toasts, either at the platform's default position or at a gravity the caller picks.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, int gravity, int x, int y) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Gravity takes android.view.Gravity flags, and x and y are pixel offsets from the
        // position that gravity picks.
        toast.setGravity(gravity, x, y);
        toast.show();
    }
}
