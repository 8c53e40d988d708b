package com.sytavel.sdk;

import com.sytavel.hzplatform.HZPlatform;

public class SDKApi {
    /**
     * Base URL that every endpoint path is appended to. isTest selects the test host.
     */
    public static String getApiUrl() {
        if (HZPlatform.getInstance().isTest) {
            return BuildConfig.TEST_HOST_URL;
        }
        return BuildConfig.HOST_URL;
    }
}
