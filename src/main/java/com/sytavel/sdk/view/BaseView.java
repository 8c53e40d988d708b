/*
 * Base of the SDK's overlay screens. The constructor takes the activity's window manager and
 * prepares full-screen, translucent layout params of application window type, which subclasses may
 * change before they call addView. removeAllWindow always dismisses the shared WheelLoading first,
 * so a screen that closes while a request is still running clears the wheel too.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserInfo;

/**
 * An SDK screen: subclasses inflate baseView and add it to the activity's window manager with wmParams.
 */
public class BaseView {
    public Activity mActivity;
    public View baseView;
    public WindowManager wManager;
    public WindowManager.LayoutParams wmParams;

    public BaseView(Activity activity) {
        mActivity = activity;
        wManager = activity.getWindowManager();
        // With flags set to 0 the window stays focusable, so EditText fields in the screen can
        // receive typing.
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        // ADJUST_RESIZE makes the soft keyboard shrink the window rather than cover the input
        // fields.
        wmParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * Takes this screen off the window and the loading wheel with it. Safe to call twice.
     */
    public void removeAllWindow() {
        dismissLoadingDialog();
        // Subclasses only log an addView failure, so baseView may never have been attached. The
        // parent check skips that case as well as a view that was already removed.
        if (baseView != null && wManager != null && baseView.getParent() != null) {
            try {
                wManager.removeViewImmediate(baseView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WheelLoading is one shared instance, so a dismiss from any screen hides a wheel that any
     * other screen showed.
     */
    public void showLoadingDialog() {
        WheelLoading.getInstance().show(mActivity);
    }

    public void dismissLoadingDialog() {
        WheelLoading.getInstance().dismiss();
    }

    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }
}
