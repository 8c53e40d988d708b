// Stands in for the Play Install Referrer client: answers with the referrer the store recorded for the install.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    /** The referrer the store recorded (the run sets it as the install link would); null: the store app is missing. */
    public static String storeReferrer = "utm_source=google-play&utm_medium=organic";
    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The connection never drops here, so onInstallReferrerServiceDisconnected is never called,
     * whereas the library calls it when the store service disconnects.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        final String referrer = storeReferrer;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = referrer != null;
            listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
        });
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("Not connected");
        return new ReferrerDetails(storeReferrer);
    }

    public void endConnection() {
        connected = false;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }
}
