// Stand-in for Google sign-in's GoogleSignInClient: its intent opens the sign-in stand-in activity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.signinstub.SignInActivity;

public class GoogleSignInClient {
    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return SignInActivity.request(activity, "google");
    }
}
