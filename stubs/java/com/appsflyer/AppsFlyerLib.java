// Stands in for the AppsFlyer SDK: needs init and start with a dev key, then keeps the events logged so a run can read them.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;
    public String host;
    private String devKey;
    private boolean started;
    public final List<String> names = new ArrayList<>();
    public final List<Map<String, Object>> values = new ArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public void setHost(String prefix, String hostName) {
        host = (prefix == null || prefix.isEmpty() ? "" : prefix + ".") + hostName;
    }

    /**
     * The conversion listener and context are ignored, so no attribution data ever arrives,
     * whereas the SDK reports conversion data to the listener after start.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Application application, String key, AppsFlyerRequestListener listener) {
        started = devKey != null && !devKey.isEmpty() && devKey.equals(key);
        if (listener == null) return;
        if (started) listener.onSuccess(); else listener.onError(41, "No dev key");
    }

    public void logEvent(Context context, String name, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        if (!started) {
            if (listener != null) listener.onError(41, "SDK not started");
            return;
        }
        // Events are only kept in names and values here, whereas the SDK sends them to its
        // servers.
        names.add(name);
        values.add(eventValues == null ? new HashMap<>() : new HashMap<>(eventValues));
        if (listener != null) listener.onSuccess();
    }
}
