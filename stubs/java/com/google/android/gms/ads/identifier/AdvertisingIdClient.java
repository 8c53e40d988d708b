// Stand-in for Google Play services' advertising-id client (the device's ad-id service).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class AdvertisingIdClient {
    /** Stand-in only: whether the player limited ad tracking. */
    public static boolean limitAdTracking = false;

    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /** One id per device and app, as the service keeps one per device. */
    public static Info getAdvertisingIdInfo(Context context) throws java.io.IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        // Derived from ANDROID_ID and the package name, so each app gets its own fixed id, unlike
        // the service's one resettable id for the whole device.
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes(("adid:" + device + ":" + context.getPackageName()).getBytes()).toString();
        return new Info(id, limitAdTracking);
    }
}
