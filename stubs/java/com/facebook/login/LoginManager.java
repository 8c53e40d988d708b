// Stand-in for the Facebook SDK's LoginManager: starts the sign-in stand-in activity and reads its result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.sytavel.signinstub.SignInActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;
    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(manager, callback);
    }

    /**
     * The permissions are ignored, and SignInActivity opens the same way whatever is asked,
     * whereas the SDK requests them from the player.
     */
    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(SignInActivity.request(activity, "facebook"), REQUEST_CODE);
    }

    public boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(manager);
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        String id = SignInActivity.signedInId(resultCode, data);
        if (id != null) {
            AccessToken token = new AccessToken(id, SignInActivity.name(data));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new com.facebook.FacebookException("sign-in gave no player id"));
        }
        return true;
    }
}
