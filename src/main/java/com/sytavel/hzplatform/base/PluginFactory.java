/*
 * Holds the SDK config in memory. loadPluginInfo fills sdkParams from the top-level params and
 * keeps each valid plugin entry, and the init methods then build plugin objects by reflection from
 * the class names it kept. Each load replaces the singleton's state, so loading has to come before
 * initPlugin or initTrackModules. Plugins built earlier keep whatever they were built with.
 */
package com.sytavel.hzplatform.base;

import android.app.Activity;
import android.content.Context;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.track.BaseTrackModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads assets/hzsdk_config.json: {"params": {...}, "plugins": [{"type": 1..9, "name": class, "params": {...}}]}
 * and builds the plugins it names with the activity HZPlatform.init was given.
 */
public class PluginFactory {
    public static final String CONFIG_FILE = "hzsdk_config.json";
    public static PluginFactory instance;
    public SDKParams sdkParams;
    /**
     * Holds only entries with an in-range type and a name, in config order.
     */
    public List<JSONObject> plugins = new ArrayList<JSONObject>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        // Both are reset before the read, so a missing or bad file leaves empty params and no
        // plugins rather than the old ones.
        sdkParams = new SDKParams();
        plugins.clear();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            byte[] bytes = new byte[in.available()];
            int n = 0;
            while (n < bytes.length) {
                // read may return fewer bytes than asked, so the loop keeps reading until the
                // buffer sized by available() is full.
                n += in.read(bytes, n, bytes.length - n);
            }
            in.close();
            loadPluginInfo(new JSONObject(new String(bytes, "UTF-8")));
        } catch (Exception e) {
            HZSDKLog.e("HZSDK", "load " + CONFIG_FILE + " failed: " + e);
        }
    }

    public void loadPluginInfo(JSONObject config) throws Exception {
        sdkParams = new SDKParams();
        plugins.clear();
        sdkParams.putAll(toMap(config.optJSONObject("params")));
        JSONArray list = config.optJSONArray("plugins");
        // A missing plugins array leaves the list empty; an element that is not an object makes
        // getJSONObject throw, which ends the load with the entries kept so far.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject plugin = list.getJSONObject(i);
            // optInt yields 0 for a missing or non-numeric type; types outside
            // PLUGIN_TYPE_USER..PLUGIN_TYPE_IDCARD and entries with no name are logged and
            // skipped.
            int type = plugin.optInt("type");
            if (type < HZConstants.PLUGIN_TYPE_USER || type > HZConstants.PLUGIN_TYPE_IDCARD || !plugin.has("name")) {
                HZSDKLog.e("HZSDK", "unknown plugin in config: " + plugin);
                continue;
            }
            plugins.add(plugin);
        }
    }

    public SDKParams getSDKParams(Context context) {
        // Loads only once: after a failed load, sdkParams is an empty object rather than null, so
        // later calls do not retry.
        if (sdkParams == null) {
            loadPluginInfo(context);
        }
        return sdkParams;
    }

    /**
     * The class names the config gives for a plugin type, in config order.
     */
    public List<String> getPluginNames(int type) {
        List<String> names = new ArrayList<String>();
        for (JSONObject plugin : plugins) {
            if (plugin.optInt("type") == type) {
                names.add(plugin.optString("name"));
            }
        }
        return names;
    }

    /**
     * Builds the first plugin of this type as new X(Activity); null when the config names none or it can't be built.
     */
    public <T> T initPlugin(int type, Class<T> cls) {
        List<String> names = getPluginNames(type);
        // Only the first entry of a type is used; later entries of the same type are ignored.
        if (names.isEmpty()) {
            HZSDKLog.d("no plugin of type " + type);
            return null;
        }
        try {
            // The class needs a public constructor taking one Activity. A missing class, a missing
            // constructor, a throwing constructor or a failed cast all end in the catch and give
            // null.
            Object plugin = Class.forName(names.get(0)).getConstructor(Activity.class).newInstance(HZPlatform.getInstance().getContext());
            HZSDKLog.d("plugin " + type + ": " + names.get(0));
            return cls.cast(plugin);
        } catch (Exception e) {
            // A constructor that throws arrives wrapped in InvocationTargetException, so its cause
            // is logged as the real error.
            HZSDKLog.e("HZSDK", "plugin " + names.get(0) + " not built: " + (e.getCause() != null ? e.getCause() : e));
            return null;
        }
    }

    /**
     * Builds every track module as new X(Activity, Map) with its own params.
     */
    public List<BaseTrackModule> initTrackModules() {
        List<BaseTrackModule> modules = new ArrayList<BaseTrackModule>();
        // Unlike initPlugin, this builds every track entry, and one that fails is logged and
        // skipped without stopping the others.
        for (JSONObject plugin : plugins) {
            if (plugin.optInt("type") != HZConstants.PLUGIN_TYPE_TRACK) {
                continue;
            }
            String name = plugin.optString("name");
            try {
                modules.add((BaseTrackModule) Class.forName(name).getConstructor(Activity.class, Map.class)
                        .newInstance(HZPlatform.getInstance().getContext(), toMap(plugin.optJSONObject("params"))));
                HZSDKLog.d("track module: " + name);
            } catch (Exception e) {
                HZSDKLog.e("HZSDK", "track module " + name + " not built: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        return modules;
    }

    /**
     * Copies one level of keys, and nested objects and arrays stay as org.json values; a null json
     * gives an empty map, so a plugin with no params gets {}.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
