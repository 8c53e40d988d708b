/*
 * Reads the advertising id through Play services' AdvertisingIdClient.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceAdvertisingIdClient {
    /**
     * The device's advertising id from the Play services ad-id service; call it off the main thread.
     * "" when the player has limited ad tracking.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        // Exceptions from getAdvertisingIdInfo pass to the caller unchanged.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return info.isLimitAdTrackingEnabled() ? "" : info.getId();
    }
}
