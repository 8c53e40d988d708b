// Stands in for Firebase Cloud Messaging: hands this app install its registration token (made once, then the same).
package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        Task<String> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // The token is random per process and lost on restart, unlike an FCM token, which
            // persists.
            if (token == null) token = UUID.randomUUID().toString().replace("-", "") + ":APA91b";
            task.setResult(token);
        });
        return task;
    }
}
