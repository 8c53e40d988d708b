/*
 * Huawei account sign-in for SignInController. startSignIn launches the HMS sign-in activity, and
 * the result comes back through onActivityResult, which SDKAgent calls because the base
 * constructor registered this instance. isSupport looks for the HMS account class before any
 * sign-in starts.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;

public class HuaweiController extends SignInController {
    /**
     * Request code for the sign-in activity. Every registered controller receives every activity
     * result, so onActivityResult ignores results that carry any other code.
     */
    public static final int HUAWEI_RC_SIGN_IN = 8888;
    public static HuaweiController sInstance;

    public static HuaweiController getInstance() {
        if (sInstance == null) {
            sInstance = new HuaweiController();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.huawei.hms.support.account.AccountAuthManager");
    }

    @Override
    protected void startSignIn(Activity activity) {
        activity.startActivityForResult(AccountAuthManager.getService(activity).getSignInIntent(), HUAWEI_RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != HUAWEI_RC_SIGN_IN) {
            return;
        }
        Task<AuthAccount> task = AccountAuthManager.parseAuthResultFromIntent(data);
        // On success, the OpenId goes on as the third-party id together with the display name. A
        // failure counts as a cancel only when the activity returned RESULT_CANCELED; for example,
        // a declined authorization that returns RESULT_OK counts as faild_login.
        if (task.isSuccessful()) {
            onSignIn(UserAccount.UserAccountType.HUAWEI, task.getResult().getOpenId(), task.getResult().getDisplayName());
        } else {
            onSignInFail(resultCode == Activity.RESULT_CANCELED, String.valueOf(task.getException()));
        }
    }
}
