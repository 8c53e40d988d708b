// Stand-in for Huawei Account Kit's AccountAuthService: its intent opens the sign-in stand-in activity.
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.signinstub.SignInActivity;

public class AccountAuthService {
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return SignInActivity.request(activity, "huawei");
    }
}
