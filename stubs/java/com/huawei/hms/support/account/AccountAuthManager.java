// Stand-in for Huawei Account Kit's AccountAuthManager: the service, and the account read from the sign-in's result.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.sytavel.signinstub.SignInActivity;

public class AccountAuthManager {
    public static AccountAuthService getService(Activity activity) {
        return new AccountAuthService(activity);
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String id = SignInActivity.signedInId(Activity.RESULT_OK, data);
        if (id == null) {
            // A failed sign-in carries a plain Exception here, while Account Kit's task fails with
            // an ApiException that holds a status code.
            return new Task<AuthAccount>(null, new Exception("sign-in cancelled"));
        }
        return new Task<AuthAccount>(new AuthAccount(id, SignInActivity.name(data)), null);
    }
}
