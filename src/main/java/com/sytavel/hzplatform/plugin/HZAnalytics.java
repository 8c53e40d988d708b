/*
 * Lazy singleton facade over the analytics plugin of type PLUGIN_TYPE_ANALYTICS. Every call first
 * asks the plugin whether it supports that method by name, and otherwise does nothing. init must
 * run before any call has an effect.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZAnalytics {
    public static HZAnalytics instance;
    public IAnalytics analyticsPlugin;

    public static HZAnalytics getInstance() {
        if (instance == null) {
            instance = new HZAnalytics();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ANALYTICS, IAnalytics.class);
    }

    private boolean supports(String method) {
        // False before init or when the config names no plugin, so every call below is a no-op
        // then.
        return analyticsPlugin != null && analyticsPlugin.isSupportMethod(method);
    }

    public void regisDevice(IAnalytics.RegisDeviceCallback callback) {
        if (supports("regisDevice")) {
            analyticsPlugin.regisDevice(callback);
        } else if (callback != null) {
            callback.onFaild();
        }
    }

    public void updateAdShow() {
        if (supports("updateAdShow")) analyticsPlugin.updateAdShow();
    }

    public void updateAdSuccess() {
        if (supports("updateAdSuccess")) analyticsPlugin.updateAdSuccess();
    }

    public void loginRole(GameRole role) {
        if (supports("loginRole")) analyticsPlugin.loginRole(role);
    }

    public void updateRole(GameRole role) {
        if (supports("updateRole")) analyticsPlugin.updateRole(role);
    }
}
