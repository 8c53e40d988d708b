/*
 * Lazy singleton facade over the share plugin of type PLUGIN_TYPE_SHARE, built by init.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZShare {
    public static HZShare instance;
    public IShare sharePlugin;

    public static HZShare getInstance() {
        if (instance == null) {
            instance = new HZShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_SHARE, IShare.class);
    }

    public void share(ShareParams shareParams, IShareCallBack callBack) {
        if (sharePlugin != null && sharePlugin.isSupportMethod("share")) {
            sharePlugin.share(shareParams, callBack);
        } else if (callBack != null) {
            callBack.onShareResult(false);
        }
    }
}
