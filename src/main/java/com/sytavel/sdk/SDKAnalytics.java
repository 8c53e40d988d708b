/*
 * Reports device, advertising-id, ad-view and game-role events to the SDK server, each as a POST
 * to a path under SDKApi.getApiUrl() with fields read from the shared user info. regisDevice
 * registers the device once per game and caches the server's device id in user defaults. It then
 * triggers requestUpdateIdfa, which sends the Google advertising id against that device id.
 * updateAdShow and updateAdSuccess are a pair linked by adRevenueId. Role updates are throttled
 * and checked against the last role kept in HZData.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.utils.DeviceAdvertisingIdClient;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.controller.BaseController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKAnalytics extends BaseController implements IAnalytics {
    /**
     * Epoch milliseconds of the last role update actually sent; the initial 0 lets the first call
     * through.
     */
    public long preUpdateRoleTime = 0;

    public SDKAnalytics(Activity activity) {
        mActivity = activity;
    }

    public String getRegDeviceOS() {
        return "4";
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void regisDevice(IAnalytics.RegisDeviceCallback requestCallback) {
        // Cached per game: the key ends in gameId, so game 12 reads "sytavel_sdk_user_device12".
        // A value of 0 means not registered, and only then is the server asked.
        int gameDeviceId = UserDefaultsUtil.getInstance().getInt(HZData.HZ_USER_DEFAULTS_KEY_DEVICE_ID + getUserInfo().gameId, 0);
        if (gameDeviceId == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("gameId", getUserInfo().gameId);
            params.put("os", getRegDeviceOS());
            params.put("deviceId", getUserInfo().deviceInfo.deviceId);
            params.put("channel", getUserInfo().channel);
            params.put("model", getUserInfo().deviceInfo.model);
            params.put("osVersion", getUserInfo().deviceInfo.osVersion);
            params.put("appVersion", getUserInfo().appVersion);
            params.put("resolution", getUserInfo().deviceInfo.screenInfo.screenRealMetrics);
            params.put("density", getUserInfo().deviceInfo.screenInfo.densityDpi);
            params.put("cpu", getUserInfo().deviceInfo.cpuMaxFreq);
            params.put("memory", getUserInfo().deviceInfo.totalMemory);
            params.put("storage", getUserInfo().deviceInfo.availableSize);
            params.put("core", getUserInfo().deviceInfo.cpuCoreNum);

            // The reply's gameDeviceId is cached both on disk and in memory, so later launches
            // take the else branch without a request.
            httpPost(SDKApi.getApiUrl() + "device", params, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    if (response == null) {
                        if (requestCallback != null) {
                            requestCallback.onFaild();
                        }
                        return;
                    }

                    if (response.getInt("code") == 0) {
                        int gameDeviceId = response.getInt("gameDeviceId");
                        UserDefaultsUtil.getInstance().saveInt(HZData.HZ_USER_DEFAULTS_KEY_DEVICE_ID + getUserInfo().gameId, gameDeviceId);
                        getUserInfo().gameDeviceId = gameDeviceId;

                        // requestUpdateIdfa and onSuccess run only when a callback was passed, so
                        // a null callback registers the device but never sends the advertising id.
                        if (requestCallback != null) {
                            requestUpdateIdfa();
                            requestCallback.onSuccess(getUserInfo().gameDeviceId);
                        }
                    } else {
                        // A non-zero code reports failure and logs the server's msg; nothing is
                        // cached, so the next call asks the server again.
                        if (requestCallback != null) {
                            requestCallback.onFaild();
                        }
                        HZSDKLog.d(response.getString("msg"));
                    }
                }
            });
        } else {
            // Cached branch: the stored id is copied into user info with no network call.
            getUserInfo().gameDeviceId = gameDeviceId;
            if (requestCallback != null) {
                requestUpdateIdfa();
                requestCallback.onSuccess(getUserInfo().gameDeviceId);
            }
        }
    }

    /**
     * Does nothing once deviceInfo.aaid is non-empty. Otherwise the advertising id lookup runs on
     * a new single worker thread, off the caller's thread.
     */
    public void requestUpdateIdfa() {
        if (!TextUtils.isEmpty(getUserInfo().deviceInfo.aaid)) {
            return;
        }
        try {
            ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String aaid = DeviceAdvertisingIdClient.getGoogleAdId(mActivity);
                        Map<String, Object> params = new HashMap<>();
                        // Uses the gameDeviceId filled in by regisDevice, so registration must
                        // come first.
                        params.put("gameDeviceId", getUserInfo().gameDeviceId);
                        params.put("idfa", aaid);
                        httpPost(SDKApi.getApiUrl() + "idfa", params, new HttpUtil.Callback() {
                            @Override
                            public void onResponse(JSONObject response) throws Exception {
                                if (response != null && response.getInt("code") == 0) {
                                    // The id is persisted only when the server accepts it, while
                                    // the in-memory aaid below is set right after the POST call,
                                    // whatever the reply.
                                    UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_AAID, aaid);
                                }
                            }
                        });
                        getUserInfo().deviceInfo.aaid = aaid;
                        HZSDKLog.d("idfa:" + getUserInfo().deviceInfo.aaid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The worker ends once the fetch is done.
            singleThreadExecutor.shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * Server id of the current ad view, 0 while none is known; updateAdShow's reply writes it and
     * updateAdSuccess reads it.
     */
    public int adRevenueId = 0;

    @Override
    public void updateAdShow() {
        // While the new show request is pending, the reset keeps updateAdSuccess from reporting
        // the previous view's id.
        adRevenueId = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", getUserInfo().gameId);
        params.put("channel", getUserInfo().channel);

        httpPost(SDKApi.getApiUrl() + "adRevenue/show", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject response) throws Exception {
                if (response != null && response.getInt("code") == 0) {
                    adRevenueId = response.getInt("id");
                    HZSDKLog.d("更新广告下单成功");
                }
            }
        });
    }

    @Override
    public void updateAdSuccess() {
        // Nothing is sent if no show reply has supplied an id yet or the show request failed.
        if (adRevenueId > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("gameId", getUserInfo().gameId);
            params.put("channel", getUserInfo().channel);
            params.put("id", adRevenueId);

            httpPost(SDKApi.getApiUrl() + "adRevenue/success", params, new HttpUtil.Callback() {
                @Override
                public void onResponse(JSONObject response) throws Exception {
                    if (response != null && response.getInt("code") == 0) {
                        HZSDKLog.d("更新广告观看成功");
                    }
                }
            });
        }
    }

    @Override
    public void loginRole(GameRole gameRole) {
        // Login and plain updates share one path and differ only in isLogin: 1 here, 0 in
        // updateRole.
        updateRole(gameRole, 1);
    }

    @Override
    public void updateRole(GameRole gameRole) {
        updateRole(gameRole, 0);
    }

    /**
     * Returns false when the update is skipped and true once the POST is issued. Example: with the
     * last send at 10000 ms, a call at 11500 is skipped, and one at 12000 goes through because
     * 12000 is not below 12000.
     */
    public Boolean updateRole(GameRole gameRole, int isLogin) {
        long currTime = new Date().getTime();
        // Skip updates sent within 2 seconds of the previous one
        if (currTime < preUpdateRoleTime + 2000) {
            return false;
        }
        // A role equal to the last stored one is skipped without touching the timestamp.
        if (gameRole.equals(HZData.getInstance().getGameRole())) {
            HZSDKLog.d("更新信息跟上次信息一样 不需要更新");
            return false;
        }
        preUpdateRoleTime = currTime;
        Map<String, Object> params = gameRole.getParams();
        params.put("gameId", getUserInfo().gameId);
        params.put("isLogin", isLogin);
        params.put("model", getUserInfo().deviceInfo.model);
        params.put("gameVersion", getUserInfo().gameVersion);
        params.put("channel", getUserInfo().channel);
        params.put("recommend", getUserInfo().recommend);

        // The role is stored before the reply arrives, so after a failed request the same role
        // still counts as already sent.
        HZData.getInstance().setGameRole(gameRole);

        httpPost(SDKApi.getApiUrl() + "role", params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject response) throws Exception {
                if (response != null && response.getInt("code") == 0) {
                    HZSDKLog.d("更新角色成功");
                }
            }
        });
        return true;
    }
}
