package com.sytavel.sdk;

import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;

public class SDKApi {
    /**
     * Base URL that every endpoint path is appended to: the HZ_HostUrl param when set, else isTest selects the test host.
     */
    public static String getApiUrl() {
        SDKParams info = HZPlatform.getInstance().getDevelopInfo();
        if (info != null && info.contains("HZ_HostUrl")) {
            return info.getString("HZ_HostUrl");
        }
        if (HZPlatform.getInstance().isTest) {
            return BuildConfig.TEST_HOST_URL;
        }
        return BuildConfig.HOST_URL;
    }
}
