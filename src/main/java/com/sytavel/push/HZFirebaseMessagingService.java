package com.sytavel.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytavel.hzcommon.log.HZSDKLog;

/**
 * Receives FCM callbacks. Both handlers only log; a data payload is also handed to scheduleJob.
 */
public class HZFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HZSDKLog.d("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            HZSDKLog.d(TAG + "Message data payload: " + remoteMessage.getData());
            // Runs only when the data map is non-empty, so a notification-only message never
            // reaches scheduleJob.
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A message can carry both payloads. Each is checked on its own, so both logs may
            // appear for one message.
            HZSDKLog.d(TAG + "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        HZSDKLog.d(TAG + "Refreshed token: " + token);
        // Runs for every newly generated token, so the receiver must accept repeated calls.
        sendRegistrationToServer(token);
    }

    /**
     * Placeholder for scheduling work for a data message; currently does nothing.
     */
    private void scheduleJob() {
    }

    /**
     * Handles a short lived task.
     */
    private void handleNow() {
        HZSDKLog.d(TAG + "Short lived task is done.");
    }

    /**
     * Placeholder for sending the token to the app server; currently does nothing.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Placeholder for showing a notification; currently does nothing.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
    }
}
