/*
 * Lazy singleton holding the push plugin of type PLUGIN_TYPE_PUSH. init only builds it, and
 * nothing here calls into it afterwards.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZPush {
    public static HZPush instance;
    public IPush pushPlugin;

    public static HZPush getInstance() {
        if (instance == null) {
            instance = new HZPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PUSH, IPush.class);
    }
}
