/*
 * Keeps the player's chosen language and theme in the shared UserInfo, and can also keep them in
 * UserDefaultsUtil so they last past a restart. setAppLanguage also changes the process default
 * Locale and the activity's resource configuration, so strings looked up afterwards come out in
 * the new language. setAppTheme only records the value.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.content.res.Configuration;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

import java.util.Locale;

/**
 * The SDK's language and theme as the user-center page sets them.
 */
public class AppController extends BaseController {
    public static AppController sInstance;

    public static AppController getInstance() {
        if (sInstance == null) {
            sInstance = new AppController();
        }
        return sInstance;
    }

    /**
     * Saved under the key HZActivityDelegate reads at start, and applied to the activity now.
     */
    public void setAppLanguage(Activity activity, String lang) {
        // The language goes into UserInfo first, so anything that reads getUserInfo().lang sees
        // the new value at once, such as the pay-center URL that SdkWebView builds.
        getUserInfo().lang = lang;
        UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL, lang);
        Locale locale = SdkUtil.sdkLangToLocale(lang);
        Locale.setDefault(locale);
        // The current configuration is copied so that only the locale changes and every other
        // setting the activity had stays as it was.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.locale = locale;
        activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
    }

    /**
     * When save is false, the theme lives only in the in-memory UserInfo and is never written to
     * UserDefaultsUtil.
     */
    public void setAppTheme(Activity activity, String theme, boolean save) {
        getUserInfo().theme = theme;
        if (save) {
            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_THEME, theme);
        }
    }
}
