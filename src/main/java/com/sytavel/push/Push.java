/*
 * Plugs push messaging into the platform. Constructing it with an activity starts an asynchronous
 * fetch of the Firebase Cloud Messaging registration token, and the result is only logged.
 * isSupportMethod reports every method name as supported.
 */
package com.sytavel.push;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzplatform.plugin.IPush;

public class Push implements IPush {

    protected Activity activity;
    public Push(Activity activity) {
        this.activity = activity;

        // The guard skips the token fetch when the Firebase Messaging library is not on the
        // classpath; the constructor then only stores the activity.
        if (ClassUtil.classIsExist("com.google.firebase.messaging.FirebaseMessaging")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed fetch is logged with its exception, and the token is not
                            // read.
                            if (!task.isSuccessful()) {
                                HZSDKLog.d("Fetching FCM registration token failed" + task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            // Log the token
                            HZSDKLog.d("Firebase Messaging Token:" + token);
                        }
                    });
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
