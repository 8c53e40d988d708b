/*
 * Lazy singleton facade over the user plugin of type PLUGIN_TYPE_USER. Each call asks the plugin
 * by method name whether it is supported, and otherwise returns silently with no error to the
 * game. init must run first.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZUser {
    public static HZUser instance;
    public IUser userPlugin;

    public static HZUser getInstance() {
        if (instance == null) {
            instance = new HZUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_USER, IUser.class);
    }

    private boolean supports(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (supports("login")) userPlugin.login();
    }

    public void login(int[] loginModes) {
        // Checks support for "login" only, so a plugin that claims that name must handle both
        // login forms.
        if (supports("login")) userPlugin.login(loginModes);
    }

    public void reportRole(ReportRole role) {
        if (supports("reportRole")) userPlugin.reportRole(role);
    }

    public void showAccountCenter(String linkId) {
        if (supports("showAccountCenter")) userPlugin.showAccountCenter(linkId);
    }

    public void showFloatBall(int x, int y) {
        if (supports("showFloatBall")) userPlugin.showFloatBall(x, y);
    }

    public void hideFloatBall() {
        if (supports("hideFloatBall")) userPlugin.hideFloatBall();
    }
}
