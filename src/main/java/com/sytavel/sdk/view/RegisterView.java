/*
 * Full-screen registration form over the game. Register trims the name, refuses an empty name or
 * password with a toast, shows the wheel and hands off to LoginController.requestRegister. On
 * success the form comes off, and the wheel with it. On failure only the wheel goes, so the player
 * can correct the form and try again. The close button swaps this form for a new LoginView.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

/**
 * 账号注册界面: a new name and password; success logs the new account in, the back button returns to the form.
 */
public class RegisterView extends BaseView {
    public EditText userNameText;
    public EditText passWordText;

    public RegisterView(Activity activity) {
        super(activity);
        baseView = LayoutInflater.from(activity).inflate(ResourceHelper.getIdByName(activity, "layout", "handzonesdk_register"), null);
        userNameText = baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "et_username"));
        passWordText = baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "et_password"));
        baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This form is removed before the LoginView is created, so the two are never on
                // screen together.
                removeAllWindow();
                new LoginView(mActivity);
            }
        });
        baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed. A name typed as " abc " is sent as "abc", while a
                // password typed as " abc " is sent exactly as typed.
                String userName = userNameText.getText().toString().trim();
                String passWord = passWordText.getText().toString();
                // A name made only of spaces trims to "" and is refused here.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                    ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "length_empty"));
                    return;
                }
                showLoadingDialog();
                // LoginController already shows the server's error toast and saves the account, so
                // these callbacks only deal with this window.
                LoginController.getInstance().requestRegister(mActivity, userName, passWord, new BaseController.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // By this point LoginController has stored the token and saved the
                        // account. removeAllWindow also dismisses the wheel.
                        removeAllWindow();
                    }

                    @Override
                    public void onFaild() {
                        // The form stays on screen with what the player typed, ready for another
                        // try.
                        dismissLoadingDialog();
                    }
                });
            }
        });
        // The animation is set before addView so that it applies when the form first appears.
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        try {
            wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
