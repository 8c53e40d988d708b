/*
 * Lazy singleton facade over the ads plugin that init builds from the config entry of type
 * PLUGIN_TYPE_ADS. Until init runs, or when the config names no ads plugin, requests are ignored.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZAds {
    public static HZAds instance;
    public IAds adsPlugin;

    public static HZAds getInstance() {
        if (instance == null) {
            instance = new HZAds();
        }
        return instance;
    }

    public void init() {
        adsPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_ADS, IAds.class);
    }

    /**
     * An ad shown and its reward are reported as ad revenue (HZAnalytics) before the caller hears of them.
     */
    public void showRewardVideo(final IAdsCallBack callBack) {
        // A missing or unsupporting plugin returns without any callback, so the caller hears
        // nothing at all.
        if (adsPlugin == null || !adsPlugin.isSupportMethod("showRewardVideo")) {
            return;
        }
        // The wrapper reports to HZAnalytics first, so ad shows and rewards are counted even when
        // the caller's callback is null.
        adsPlugin.showRewardVideo(new IAdsCallBack() {
            @Override
            public void onOpen() {
                HZAnalytics.getInstance().updateAdShow();
                if (callBack != null) callBack.onOpen();
            }

            @Override
            public void onRewarded() {
                HZAnalytics.getInstance().updateAdSuccess();
                if (callBack != null) callBack.onRewarded();
            }
        });
    }
}
