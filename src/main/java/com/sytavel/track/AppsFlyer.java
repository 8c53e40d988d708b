/*
 * Reports a fixed set of app events to the AppsFlyer SDK. init reads the dev key from the config
 * map, sets the SDK host, and then initializes and starts the SDK with listeners that only write
 * log lines. trackPurchase, trackOtherPurchase and trackLogin each build or pass a value map and
 * send it through trackEvent. trackEvent filters event ids before anything reaches logEvent, so
 * each id those methods use must stay in its allow list.
 */
package com.sytavel.track;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.gson.Gson;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer extends BaseTrackModule {

    /**
     * Filled by init and then passed to both the SDK's init and start, so the two calls always use
     * the same key.
     */
    private String devKey = "";

    public AppsFlyer(Activity activity, Map<String,Object> map) {
        super(activity,map);
    }

    @Override
    protected void init(Map<String,Object> map) {
        // The config map must hold a non-null "devKey"; if it is missing, toString throws and the
        // SDK is never initialized.
        devKey = map.get("devKey").toString();
        HZSDKLog.d("HZ-AppsFlyer init: " + devKey);
        // The host is set before init and start, so it is already in place when the launch is
        // reported.
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // Every callback here only logs, so attribution and conversion data are not stored or
        // passed on to the rest of the app.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                HZSDKLog.d("HZ-AppsFlyer onConversionDataSuccess");
            }

            @Override
            public void onConversionDataFail(String s) {
                HZSDKLog.d("HZ-AppsFlyer onConversionDataFail:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                HZSDKLog.d("HZ-AppsFlyer onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                HZSDKLog.d("HZ-AppsFlyer onAttributionFailure:" + s);
            }
        };

        // This API call is used to initialize the SDK.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplicationContext());
        // Starts the SDK and reports the launch.
        AppsFlyerLib.getInstance().start(activity.getApplication(), devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                HZSDKLog.d("HZ-AppsFlyer Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int i, String s) {
                // The error code and the description go into one log entry, split by newlines.
                HZSDKLog.d("HZ-AppsFlyer Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });
    }

    @Override
    protected void trackEvent(String id, Map<String,Object> map) {
        // Only these five ids, or an id containing "hz_pay_success", are sent. Any other id is
        // dropped without a log line. A null id throws at indexOf.
        if ("af_purchase".equals(id) || "af_purchase_7".equals(id) || "hz_qzf_success".equals(id) || "hz_qzf_success_7".equals(id)
                || "af_login".equals(id) || id.indexOf("hz_pay_success") > -1) {
            // A new Gson is made on each call only to print the map; logEvent gets the map itself,
            // not this JSON.
            HZSDKLog.d("HZ-AppsFlyer trackEvent：eventName=" + id + "，eventValue=" + new Gson().toJson(map));
            // The event is sent with the activity held by the base class. Success or failure shows
            // up only in the log, and the caller gets no result.
            AppsFlyerLib.getInstance().logEvent(activity, id, map, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    HZSDKLog.d("HZ-AppsFlyer trackEvent successfully");
                }

                @Override
                public void onError(int i, String s) {
                    HZSDKLog.d("HZ-AppsFlyer trackEvent failed to be sent:\n" +
                            "Error code: " + i + "\n"
                            + "Error description: " + s);
                }
            });
        }
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZ-AppsFlyer", "sku=" + paymentSuccess.getProductId());
        // The same map is sent twice under two ids, and both ids pass the filter in trackEvent.
        // For an amount of 30, both events carry revenue 30, the product id and the currency
        // "CNY", which is fixed whatever the payment was made in.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", paymentSuccess.getAmount());
        eventValue.put("af_content_id", paymentSuccess.getProductId());
        eventValue.put("af_currency", "CNY");
        trackEvent("af_purchase", eventValue);
        trackEvent("af_purchase_7", eventValue);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZ-AppsFlyer", "other sku=" + paymentSuccess.getProductId());
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", paymentSuccess.getAmount());
        eventValue.put("af_content_id", paymentSuccess.getProductId());
        eventValue.put("af_currency", "CNY");
        // Unlike trackPurchase, this map also repeats the amount as af_price, so both revenue and
        // price hold the same value.
        eventValue.put("af_price", paymentSuccess.getAmount());
        trackEvent("hz_qzf_success", eventValue);
        trackEvent("hz_qzf_success_7", eventValue);
    }

    @Override
    protected void trackLogin(Map<String,Object> map) {
        // "af_login" is on the allow list, so the caller's map is always forwarded to the SDK
        // unchanged.
        trackEvent("af_login", map);
    }
}
