// Stand-in for the Facebook SDK's CallbackManager (hands activity results to the login and share stand-ins).
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data)
                            || ShareDialog.onActivityResult(this, requestCode, resultCode, data);
                }
            };
        }
    }
}
