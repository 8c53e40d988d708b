// Stand-in for Twitter Kit's TwitterAuthClient: starts the sign-in stand-in activity and reads its result.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.signinstub.SignInActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> callback;

    public int getRequestCode() {
        return 140;
    }

    /**
     * Twitter Kit throws IllegalArgumentException for a null activity or callback, but this stub
     * stores the callback unchecked.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(SignInActivity.request(activity, "twitter"), getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || callback == null) {
            return;
        }
        Callback<TwitterSession> cb = callback;
        callback = null;
        String id = SignInActivity.signedInId(resultCode, data);
        try {
            if (id != null) {
                cb.success(new TwitterSession(Long.parseLong(id), SignInActivity.name(data)));
                return;
            }
        } catch (NumberFormatException e) {
            cb.failure(new TwitterException("not a Twitter user id: " + id));
            return;
        }
        cb.failure(new TwitterException(resultCode == Activity.RESULT_CANCELED ? "authorization canceled" : "authorization failed"));
    }
}
