/*
 * Forwards app creation, base-context attachment and configuration changes to
 * HZApplicationDelegate, each after the DCloud base class has handled them.
 */
package com.hz.community;

import android.content.Context;
import android.content.res.Configuration;

import com.sytavel.hzplatform.HZApplicationDelegate;

import io.dcloud.application.DCloudApplication;

/**
 * Description:global configuration
 */
public class Application extends DCloudApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        HZApplicationDelegate.onCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the delegate gets the base context
        // ahead of its onCreate call.
        HZApplicationDelegate.attachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HZApplicationDelegate.onConfigurationChanged(this, newConfig);
    }
}
