// Stands in for uni-app's DCloudApplication (the uni-app host's Application): registers the native modules named in assets/dcloud_uniplugins.json.
package io.dcloud.application;

import android.app.Application;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DCloudApplication extends Application {
    /** Module name -> class name, as registered at start. */
    public static final Map<String, String> modules = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("dcloud_uniplugins.json")) {
            JSONArray groups = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("nativePlugins");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray plugins = groups.getJSONObject(i).getJSONArray("plugins");
                for (int j = 0; j < plugins.length(); j++) {
                    JSONObject p = plugins.getJSONObject(j);
                    // Only module entries are kept; components, which uni-app also registers, are
                    // skipped here.
                    if ("module".equals(p.optString("type"))) {
                        modules.put(p.getString("name"), p.getString("class"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DCloud", "native plugins not registered: " + e);
        }
    }
}
