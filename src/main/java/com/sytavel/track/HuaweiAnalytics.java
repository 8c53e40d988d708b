/*
 * Sends login and purchase events to Huawei HiAnalytics. The analytics instance is taken in the
 * constructor, and init does nothing. trackEvent copies a map into a Bundle of strings.
 * trackPurchase sends one event through trackEvent and then a typed purchase Bundle under two
 * names. trackOtherPurchase sends a Bundle with a scaled value.
 */
package com.sytavel.track;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import java.util.HashMap;
import java.util.Map;

public class HuaweiAnalytics extends BaseTrackModule {

    private HiAnalyticsInstance instance;

    public HuaweiAnalytics(Activity activity, Map<String,Object> map) {
        super(activity,map);
        // Getting the instance here, not in init, means it is set as soon as the object exists.
        instance = HiAnalytics.getInstance(activity);
    }

    @Override
    protected void init(Map<String,Object> map) {

    }

    @Override
    protected void trackEvent(String id, Map<String,Object> map) {
        HZSDKLog.d("HZTrack-HuaweiAnalytics trackEvent：eventName=" + id + "，eventValue=" + new Gson().toJson(map));
        Bundle object = new Bundle();
        for(Map.Entry<String, Object> item : map.entrySet()){
            // As in the other modules, each value becomes a string, and a null value throws.
            object.putString(item.getKey(), item.getValue().toString());
        }
        instance.onEvent(id, object);
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        HZSDKLog.e("HZTrack-HuaweiAnalytics", "sku=" + paymentSuccess.getProductId());
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("$ProductId", paymentSuccess.getProductId());
        eventValue.put("$Price", paymentSuccess.getAmount());
        // The product id and the price are sent as text here, because they pass through
        // trackEvent.
        trackEvent("hz_gfzf_success", eventValue);

        // This Bundle keeps numeric types. The product name repeats the product id, the quantity
        // is always 1, and the category is the literal "category".
        Bundle object = new Bundle();
        object.putString("$ProductId", paymentSuccess.getProductId());
        object.putString("$ProductName", paymentSuccess.getProductId());
        object.putString("$Category", "category");
        object.putLong("$Quantity", 1l);
        object.putDouble("$Price", paymentSuccess.getAmount());
        object.putDouble("$Revenue", paymentSuccess.getAmount());
        object.putString("$CurrName", "CNY");
        // The place id is the current user's lang field, read from HZData at send time.
        object.putString("$PlaceId", HZData.getInstance().getUserInfo().lang);
        instance.onEvent("$CompletePurchase", object);
        instance.onEvent("$CompletePurchase_7", object);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Bundle object = new Bundle();
        object.putString("currency", "USD");
        // This uses the same division by 7.0 and rounding as the Firebase module: an amount of 50
        // gives 7.14, stored as 7.
        object.putLong("value", Math.round(paymentSuccess.getAmount() / 7.0));
        instance.onEvent("hz_qzf_success", object);
        instance.onEvent("hz_qzf_success_7", object);
    }

    @Override
    protected void trackLogin(Map<String,Object> map) {
        trackEvent("hz_login_success", map);
    }
}
