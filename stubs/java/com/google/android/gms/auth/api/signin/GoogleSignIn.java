// Stand-in for Google sign-in's GoogleSignIn: the client, and the account read from the sign-in's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.sytavel.signinstub.SignInActivity;

public class GoogleSignIn {
    /** Google's status code for a sign-in the player cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any result without a player id becomes status 12501, cancelled, whereas the library also
        // reports other failure codes.
        String id = SignInActivity.signedInId(Activity.RESULT_OK, data);
        if (id == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(id, SignInActivity.name(data)));
    }
}
