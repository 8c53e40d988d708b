/*
 * Runs one third-party sign-in at a time for each provider controller. start stores the callback,
 * the activity and the bind flag, checks isSupport and then hands over to the subclass's
 * startSignIn. The subclass later reports through onSignIn or onSignInFail, and these route to
 * LoginController's thirdLogin or bind request and then clear the stored state. Calling start a
 * second time before the first sign-in ends replaces the stored callback and bind flag.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

/**
 * What the Huawei, Twitter and VK logins share: start the provider's sign-in, then log in or bind
 * with the id and name it gives back; a cancel or a failure ends in a toast and onFaild.
 */
public abstract class SignInController extends BaseController {
    /**
     * The bind flag and the callback carry state from start to the result, which arrives later
     * through a different call path.
     */
    public boolean isBind;
    public RequestCallback mRequestCallback;

    public SignInController() {
        super();
        // Registering with SDKAgent here is what delivers activity results to the subclass's
        // onActivityResult. It happens once for each instance built.
        SDKAgent.getInstance().setActivityCallback(this);
    }

    public abstract boolean isSupport();

    protected abstract void startSignIn(Activity activity);

    public void login(Activity activity, RequestCallback callback) {
        start(activity, callback, false);
    }

    public void bind(Activity activity, RequestCallback callback) {
        start(activity, callback, true);
    }

    private void start(Activity activity, RequestCallback callback, boolean bind) {
        mRequestCallback = callback;
        mActivity = activity;
        isBind = bind;
        // When the provider's library is missing, the caller hears onFaild at once and no sign-in
        // starts.
        if (!isSupport()) {
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "not_supported"));
            if (callback != null) callback.onFaild();
            return;
        }
        startSignIn(activity);
    }

    protected void onSignIn(UserAccount.UserAccountType type, String thirdId, String name) {
        HZSDKLog.d(type + "登录成功 id:" + thirdId + " name:" + name);
        // A null or empty name becomes "", so thirdName is never sent as null.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (isBind) {
            LoginController.getInstance().requestBindWithType(mActivity, type, thirdId, name, mRequestCallback);
        } else {
            LoginController.getInstance().requestLoginWithType(mActivity, type, thirdId, name, mRequestCallback);
        }
        // State is cleared once the request has its own reference to the callback. A stray later
        // result then runs with no callback and as a login, and does not repeat this bind.
        isBind = false;
        mRequestCallback = null;
    }

    protected void onSignInFail(boolean canceled, String msg) {
        HZSDKLog.d("第三方登录失败:" + msg);
        // The toast shows cancel_login or faild_login depending on canceled, and the detail
        // message only goes to the log.
        ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, canceled ? "cancel_login" : "faild_login"));
        if (mRequestCallback != null) mRequestCallback.onFaild();
        isBind = false;
        mRequestCallback = null;
    }
}
