/*
 * Shows an overlay window for the last-used account, with a countdown that logs in by itself when
 * it reaches zero. The login button logs in at once, and the switch button swaps to LoginView. The
 * constructor must run initView first, since initData and initListener use the widgets it finds;
 * initListener also starts the countdown. The Timer ticks on its own thread and posts each tick to
 * the UI thread. Both login and removeAllWindow stop the timer, so the countdown cannot fire again
 * after either one.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

import java.util.Timer;
import java.util.TimerTask;

/** 自动登录
 */

public class AutoLoginView extends BaseView {
    public Button loginBtn;
    public ImageView loginTypeImage;
    public TextView userNameText;
    public Button changeBtn;
    /**
     * Countdown length in milliseconds. startTimer turns it into whole seconds: 3000 gives 3, so
     * the labels show 3s, 2s, 1s and 0s, and login runs about 3 seconds after start.
     */
    public int time = 3000;//设定自动登录时间
    /**
     * Seconds left. It is only changed inside the UI-thread runnable of each tick.
     */
    public int timess;
    public TimerTask timerTask;
    public Timer timer;

    public AutoLoginView(Activity activity) {
        super(activity);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // With no saved account the name and icon keep their layout defaults; login handles that
        // case later.
        UserAccount accountModel = UserAccountUtil.getLastUserAccount(mActivity);
        if (accountModel != null) {
            userNameText.setText(accountModel.getThirdName().toCharArray(), 0, accountModel.getThirdName().length());
            // The account stores its icon as a drawable name, which is resolved to a resource id
            // here.
            loginTypeImage.setImageResource(ResourceHelper.getIdByName(mActivity,"drawable",accountModel.getAccountIcon()));

        }
    }

    private void initListener() {
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAllWindow also stops the timer, so the countdown cannot log in after the
                // user has switched to LoginView.
                removeAllWindow();
                new LoginView(mActivity);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        startTimer();//开启定时器

    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_autologin"), null);

        // Errors from addView are printed and swallowed; the widgets are still looked up on the
        // inflated view.
        try {
            if (wManager != null && wmParams != null && baseView != null)
                wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        changeBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_switch"));
        loginBtn = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_login"));

        userNameText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "sytavel_tv_account_name"));
        loginTypeImage = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "sytavel_iv_login_type"));

    }

    private void login() {
        // Stopping first means a later tick cannot call login again while the request is in
        // flight. A manual tap during the countdown cancels it the same way.
        stopTimer();
        // The account is read again here instead of reusing what initData loaded.
        UserAccount accountModel = UserAccountUtil.getLastUserAccount(mActivity);
        if (accountModel != null) {
            userNameText.setText(accountModel.getThirdName().toCharArray(), 0, accountModel.getThirdName().length());
            LoginController.getInstance().requestLogin(mActivity, accountModel, new BaseController.RequestCallback() {
                @Override
                public void onSuccess() {
                    removeAllWindow();
                }

                @Override
                public void onFaild() {
                    removeAllWindow();
                    // Failure replaces this window with the full login view. The no-account branch
                    // below does the same.
                    new LoginView(mActivity);
                }
            });
        } else {
            removeAllWindow();
            new LoginView(mActivity);
        }
    }

    //开启定时器
    private void startTimer() {
        timess = time / 1000;
        loginBtn.setText(ResourceHelper.getStringById(mActivity, "enterNow") + "(" + timess + "s)");
        // stopTimer sets both the task and the timer to null, so a restart builds new ones; a
        // cancelled Timer or TimerTask cannot be scheduled again.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the label change and the
                    // login must be posted to the UI thread.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            timess--;

                            loginBtn.setText(ResourceHelper.getStringById(mActivity, "enterNow") + "(" + timess + "s)");
                            if (timess <= 0) {
                                login();
                            }
                        }
                    });
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
        }
        // The first tick comes after one second, then one follows every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    //关闭定时器
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void removeAllWindow() {
        // Stopping the timer here keeps ticks from touching widgets of a window that has already
        // been removed.
        super.removeAllWindow();
        stopTimer();
    }

}
