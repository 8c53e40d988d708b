/*
 * Helpers for app details from PackageManager, the SDK's language codes and opening links. The
 * version lookups return "" when package info cannot be read. getSdkLang maps the device's first
 * locale onto the HZConstants language set, and sdkLangToLocale turns such a code back into a
 * Locale.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.log.HZSDKLog;

import java.util.Locale;

public class SdkUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The long version code returned as decimal text.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any failure to read this app's own package info gives null, which the callers turn
            // into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device language as one of the SDK's HZConstants.LANG_* codes (English when not supported).
     */
    public static String getSdkLang(Context context) {
        // Only the first locale of the device's preference list counts.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            // zh with the Hant script, or with TW, HK or MO as country, counts as traditional;
            // zh_CN or a bare zh counts as simplified.
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? HZConstants.LANG_TRADITIONAL_CHINESE : HZConstants.LANG_SIMPLIFIED_CHINESE;
        }
        String[] codes = {HZConstants.LANG_GERMAN, HZConstants.LANG_TURKISH, HZConstants.LANG_KOREAN,
                HZConstants.LANG_JAPAN, HZConstants.LANG_PORTUGUL_BRASIL, HZConstants.LANG_RUSSIAN};
        for (String code : codes) {
            // The first listed code that starts with the language plus "_" wins, so a German
            // device matches a code beginning "de_".
            if (code.startsWith(lang + "_")) {
                return code;
            }
        }
        // Any language without a match, English included, gives LANG_ENGLISH.
        return HZConstants.LANG_ENGLISH;
    }

    /**
     * "zh_TW" -> Locale("zh", "TW").
     */
    public static Locale sdkLangToLocale(String lang) {
        String[] parts = lang.split("_");
        // Parts after the second are ignored, and a code with no underscore such as "en" gives a
        // language-only Locale.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void openUrl(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            HZSDKLog.e("HZSDK", "openUrl " + e);
        }
    }
}
