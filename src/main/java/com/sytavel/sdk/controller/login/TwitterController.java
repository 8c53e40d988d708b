/*
 * Twitter sign-in for SignInController. TwitterAuthClient.authorize starts the sign-in and reports
 * through its callback, but the client finishes only after it sees the activity result.
 * onActivityResult forwards that result when the request code matches the client's. The result
 * code is saved first because the failure callback gets only an exception and uses that code to
 * tell a cancel from an error.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterController extends SignInController {
    public static TwitterController sInstance;
    /**
     * Created on the first sign-in and reused after that, so onActivityResult can compare request
     * codes against it. Before the first sign-in it is null and every result is ignored.
     */
    public TwitterAuthClient authClient;
    /**
     * Holds the result code of the last Twitter activity result; failure compares it with
     * RESULT_CANCELED.
     */
    public int lastResultCode;

    public static TwitterController getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterController();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return ClassUtil.classIsExist("com.twitter.sdk.android.core.identity.TwitterAuthClient");
    }

    @Override
    protected void startSignIn(Activity activity) {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(TwitterSession session) {
                // The numeric Twitter user id is turned into its decimal string to use as the
                // third-party id.
                onSignIn(UserAccount.UserAccountType.TWITTER, String.valueOf(session.getUserId()), session.getUserName());
            }

            @Override
            public void failure(TwitterException e) {
                onSignInFail(lastResultCode == Activity.RESULT_CANCELED, e.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null && requestCode == authClient.getRequestCode()) {
            // Set before forwarding, so a failure callback that runs in response to this result
            // reads this result's code.
            lastResultCode = resultCode;
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
