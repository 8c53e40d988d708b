/*
 * Static lifecycle hooks that relay each Activity callback to the SDKAgent singleton; an activity
 * either extends HZActivity or calls these itself from the matching callback. onCreate first
 * applies the SDK language to the default Locale and to the activity's resources. onDestroy may
 * also end the HZPlatform session, depending on which activity is closing.
 */
package com.sytavel.hzplatform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.base.SDKAgent;

import java.util.Locale;

/**
 *注意：使用HZActivity的不用在调用该类的生命周期函数
 */
public class HZActivityDelegate {

    /**
     *onCreate()方法中调用该方法
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Any failure in the locale setup is swallowed, so SDKAgent.onCreate below still runs.
        try{
            String language = SdkUtil.getSdkLang(activity);
            // A language saved under HZ_USER_DEFAULTS_KEY_LOCAL takes precedence; the SDK language
            // is only the fallback value.
            language = UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_LOCAL,language);
            Locale locale = SdkUtil.sdkLangToLocale(language);
            new WebView(activity).destroy();
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            // The configuration is applied to this activity's resources only, after the
            // process-wide default Locale has been set.
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        }catch (Exception e){
        }

        SDKAgent.getInstance().onCreate();
    }

    /**
     * onResume()方法中调用该方法
     */
    public static void onResume() {
        SDKAgent.getInstance().onResume();
    }

    /**
     * onRestart()方法中调用该方法
     */
    public static void onRestart() {
        SDKAgent.getInstance().onRestart();
    }

    /**
     * onPause()方法中调用该方法
     */
    public static void onPause() {
        SDKAgent.getInstance().onPause();
    }

    /**
     * onStop()方法中调用该方法
     */
    public static void onStop() {
        SDKAgent.getInstance().onStop();
    }

    /**
     * onDestroy()方法中调用该方法
     */
    public static void onDestroy() {
        // Runs for every destroyed activity; only the one the SDK was inited with clears the
        // platform's init flag, so a second screen closing leaves the SDK running.
        Activity context = HZPlatform.getInstance().context;
        if (context == null || context.isDestroyed()) {
            HZPlatform.getInstance().onDestroy();
        }
        // SDKAgent is told about every destroy, after any platform reset above has hidden the
        // float ball and cleared the init flag.
        SDKAgent.getInstance().onDestroy();
    }

    /**
     * onUserLeaveHint()方法中调用该方法
     */
    public static void onUserLeaveHint() {
        SDKAgent.getInstance().onUserLeaveHint();
    }

    /**
     * onActivityResult()方法中调用该方法
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SDKAgent.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * onStart()方法中调用该方法
     */
    public static void onStart() {
        SDKAgent.getInstance().onStart();
    }

    /**
     * onRequestPermissionsResult()方法中调用该方法
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKAgent.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
