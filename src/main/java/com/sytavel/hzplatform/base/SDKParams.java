/*
 * The config's params map with lenient typed reads, since JSON values may arrive as numbers or as
 * strings.
 */
package com.sytavel.hzplatform.base;

import java.util.HashMap;

/**
 * The "params" of the SDK config (HZ_Channel, HZ_GameID, CPS_AdminID, HZ_HostUrl ...).
 */
public class SDKParams extends HashMap<String, Object> {
    public boolean contains(String key) {
        return containsKey(key);
    }

    public String getString(String key) {
        Object value = get(key);
        // A missing key gives null, and a number comes back as its text.
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Object value = get(key);
        // Numbers are truncated, so 3.9 gives 3. Strings are trimmed and parsed, so " 42 " gives
        // 42 and "abc" throws NumberFormatException.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }
}
