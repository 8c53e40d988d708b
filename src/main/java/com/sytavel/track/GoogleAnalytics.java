/*
 * Sends login and purchase events to Firebase Analytics through a FirebaseAnalytics instance
 * created in init. trackEvent turns each map value into a string in a Bundle. The purchase methods
 * build their own Bundles with a scaled, rounded value.
 */
package com.sytavel.track;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

public class GoogleAnalytics extends BaseTrackModule {

    protected FirebaseAnalytics mFirebaseAnalytics;

    public GoogleAnalytics(Activity activity, Map<String,Object> map) {
        super(activity,map);
    }

    @Override
    protected void init(Map<String,Object> map) {
        // The only place the field is set, so init must run before any track method or they will
        // dereference null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    protected void trackEvent(String id, Map<String,Object> map) {
        HZSDKLog.d("HZTrack-GoogleAnalytics trackEvent：eventName=" + id + "，eventValue=" + new Gson().toJson(map));
        Bundle object = new Bundle();
        for(Map.Entry<String, Object> item : map.entrySet()){
            // Each value is stored as its toString form, so numbers arrive as text, and a null
            // value throws.
            object.putString(item.getKey(), item.getValue().toString());
        }
        mFirebaseAnalytics.logEvent(id, object);
    }

    @Override
    protected void trackPurchase(PaymentSuccess paymentSuccess) {
        Bundle object = new Bundle();
        object.putString("currency", "USD");
        // The amount is divided by 7.0 and rounded to a long; an amount of 100 gives 14.2857,
        // stored as 14.
        object.putLong("value", Math.round(paymentSuccess.getAmount() / 7.0));
        // Only one event is logged here, while trackOtherPurchase logs the same Bundle under two
        // names.
        mFirebaseAnalytics.logEvent("hz_gfzf_success_7", object);
    }

    @Override
    protected void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        Bundle object = new Bundle();
        object.putString("currency", "USD");
        object.putLong("value", Math.round(paymentSuccess.getAmount() / 7.0));
        mFirebaseAnalytics.logEvent("hz_qzf_success", object);
        mFirebaseAnalytics.logEvent("hz_qzf_success_7", object);
    }

    @Override
    protected void trackLogin(Map<String,Object> map) {
        trackEvent("hz_login_success", map);
    }
}
