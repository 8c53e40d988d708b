/*
 * Keeps at most one progress wheel on screen: show always dismisses the previous dialog first,
 * then builds a new untitled, non-cancelable dialog on the given activity with a transparent
 * window background. isShow follows whichever of show or dismiss ran last, so callers can poll it
 * without holding the instance.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载转圈: one wheel at a time, shown over the SDK's windows until dismissed.
 */
public class WheelLoading {
    /**
     * Static and public, so it can be read without the instance; the tests wait for it to turn
     * false before they check a result.
     */
    public static boolean isShow = false;
    private static WheelLoading instance;
    private Dialog dialog;

    public static WheelLoading getInstance() {
        if (instance == null) {
            instance = new WheelLoading();
        }
        return instance;
    }

    public void show(Activity activity) {
        // Dismissing first means a second show replaces the old wheel instead of stacking a new
        // dialog and losing the only reference to the first one.
        dismiss();
        // A missing or finishing activity cannot host the dialog, so nothing is shown and isShow
        // stays false from the dismiss above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        isShow = true;
    }

    public void dismiss() {
        if (dialog != null) {
            // Any exception from dismissing is printed and swallowed, so the reference is still
            // cleared and isShow is still reset.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        isShow = false;
    }
}
