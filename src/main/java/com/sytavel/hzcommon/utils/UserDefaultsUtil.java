/*
 * Wraps one private SharedPreferences file behind a static singleton that init creates, with typed
 * getters and setters and a helper that reads a saved JSON list. init must run before getInstance
 * is used, and calling it again replaces the instance.
 */
package com.sytavel.hzcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's saved settings (SharedPreferences "sytavel_sdk").
 */
public class UserDefaultsUtil {
    public static UserDefaultsUtil instance;
    public SharedPreferences preferences;

    public static void init(Context context) {
        instance = new UserDefaultsUtil();
        // The application context is taken so that the singleton keeps no reference to an
        // activity.
        instance.preferences = context.getApplicationContext().getSharedPreferences("sytavel_sdk", Context.MODE_PRIVATE);
    }

    public static UserDefaultsUtil getInstance() {
        return instance;
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public void savaString(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void savaLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The JSON list saved under key, or an empty list when nothing (or "") is saved.
     */
    public static <T> List<T> getDataList(String key, Class<T> cls) {
        String json = getInstance().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<T>();
        }
        // TypeToken.getParameterized builds the List<cls> type so Gson creates elements of cls
        // instead of generic maps; Gson returns null for the JSON null literal, and that also
        // becomes an empty list.
        List<T> list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
