/*
 * Static hooks that the host Application calls from its own attachBaseContext, onCreate and
 * onConfigurationChanged, each passing the call on to the HZPlatform singleton. onCreate also sets
 * up the saved settings before handing on.
 */
package com.sytavel.hzplatform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sytavel.hzcommon.utils.UserDefaultsUtil;

/**
 * The game's Application hands its calls on here, and so to HZPlatform.
 */
public class HZApplicationDelegate {
    public static void attachBaseContext(Application application, Context context) {
        HZPlatform.getInstance().onAppAttachBaseContext(application, context);
    }

    public static void onCreate(Application application) {
        // Saved settings are readable from the first activity's onCreate (its saved locale) on.
        UserDefaultsUtil.init(application);
        HZPlatform.getInstance().onAppCreate(application);
    }

    public static void onConfigurationChanged(Application application, Configuration config) {
        HZPlatform.getInstance().onAppConfigurationChanged(application, config);
    }
}
