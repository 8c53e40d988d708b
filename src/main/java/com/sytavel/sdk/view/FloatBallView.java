/*
 * Puts a wrap-content ImageView at the given pixel offset inside the activity window. The window
 * is non-focusable and not touch-modal, so key input and touches outside the ball still reach the
 * game. The removeAllWindow override only detaches the ball.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.HZPlatform;

/**
 * 悬浮球: a small ball at x, y over the game; a tap opens the account center.
 */
public class FloatBallView extends BaseView {

    public FloatBallView(Activity activity, int x, int y) {
        super(activity);
        ImageView ball = new ImageView(activity);
        // The drawable is looked up by name at runtime through ResourceHelper rather than through
        // a generated R field.
        ball.setImageResource(ResourceHelper.getIdByName(activity, "drawable", "handzonesdk_float_ball"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HZPlatform.getInstance().showAccountCenter();
            }
        });
        baseView = ball;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP and START, x and y count from the top corner on the layout's start side, which
        // is the left in left-to-right layouts.
        wmParams.gravity = Gravity.TOP | Gravity.START;
        wmParams.x = x;
        wmParams.y = y;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        try {
            // If addView fails, the failure is only logged; the ball then has no parent and
            // removeAllWindow does nothing.
            wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeAllWindow() {
        // The ball leaves any loading wheel alone.
        if (baseView.getParent() != null) {
            wManager.removeViewImmediate(baseView);
        }
    }
}
