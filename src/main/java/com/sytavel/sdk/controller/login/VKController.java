/*
 * VK sign-in for SignInController. VKSdk.login opens VK's login, and onActivityResult hands each
 * activity result to VKSdk.onActivityResult, which decides whether the result belongs to VK. A
 * success passes the token's user id and user name to onSignIn. An error counts as a cancel when
 * its code is VK_CANCELED.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class VKController extends SignInController {
    public static VKController sInstance;

    public static VKController getInstance() {
        if (sInstance == null) {
            sInstance = new VKController();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.vk.sdk.VKSdk");
    }

    @Override
    protected void startSignIn(Activity activity) {
        VKSdk.login(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the Huawei and Twitter controllers, this one checks no request code itself and
        // leaves that to VKSdk.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken token) {
                onSignIn(UserAccount.UserAccountType.VK, token.userId, token.userName);
            }

            @Override
            public void onError(VKError error) {
                onSignInFail(error.errorCode == VKError.VK_CANCELED, error.errorMessage);
            }
        });
    }
}
