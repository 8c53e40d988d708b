/*
 * Collects device facts for the SDK: an id, the model, the OS release, total memory, free internal
 * storage and the Wi-Fi network name. The readers that can fail return 0 or "" instead of
 * throwing. getDeviceId falls back to a UUID stored under a fixed key through UserDefaultsUtil, so
 * the same value returns on later calls while that storage lasts.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public class DeviceUtil {
    /**
     * ANDROID_ID, or a random id kept in the saved settings where the device gives none.
     */
    public static String getDeviceId(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Reached only when ANDROID_ID is null or empty; a stored id from an earlier call is
        // reused.
        id = UserDefaultsUtil.getInstance().getString("sytavel_sdk_uuid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // Saved at once, so every later call on this device returns the same generated id.
            UserDefaultsUtil.getInstance().savaString("sytavel_sdk_uuid", id);
        }
        return id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Total memory in bytes (MemTotal of /proc/meminfo), 0 when unreadable.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // "MemTotal:  3912340 kB" loses every non-digit to become 3912340, then × 1024
                    // gives 4006236160 bytes. If the line is absent, the loop ends and 0 is
                    // returned.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static long getInternalAvailableSize() {
        try {
            // Free bytes on the partition holding the data directory; any failure gives 0.
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getWifiSSID(Activity activity) {
        try {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // The SSID is reported inside double quotes, so "\"abc\"" becomes abc. No connection
            // info or a null SSID gives "".
            return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }
}
