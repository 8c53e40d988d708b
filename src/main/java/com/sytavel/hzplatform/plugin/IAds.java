package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.base.IAdsCallBack;

/**
 * Ads plugin contract that HZAds builds by reflection and calls after checking isSupportMethod.
 */
public interface IAds extends IPlugin {
    void showRewardVideo(IAdsCallBack callBack);
}
