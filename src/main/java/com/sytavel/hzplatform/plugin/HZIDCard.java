/*
 * Lazy singleton facade over the ID card plugin of type PLUGIN_TYPE_IDCARD; show does nothing
 * until init has built a plugin that supports it.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZIDCard {
    public static HZIDCard instance;
    public IIDCard idCardPlugin;

    public static HZIDCard getInstance() {
        if (instance == null) {
            instance = new HZIDCard();
        }
        return instance;
    }

    public void init() {
        idCardPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_IDCARD, IIDCard.class);
    }

    public void show() {
        if (idCardPlugin != null && idCardPlugin.isSupportMethod("show")) idCardPlugin.show();
    }
}
