/*
 * Gives every tracking module one shape: the constructor stores the activity and passes its config
 * map to init, and each public on* call forwards its argument unchanged to the matching protected
 * hook that a subclass implements.
 */
package com.sytavel.track;

import android.app.Activity;

import com.sytavel.hzcommon.model.PaymentSuccess;

import java.util.Map;

/**
 * A track module named in the SDK config, built with its own params from the config. The modules
 * override the protected calls; callers outside this package (HZTrack) use the public on* calls.
 */
public abstract class BaseTrackModule {

    /**
     * Assigned before init runs, so a subclass can already use it inside init.
     */
    protected Activity activity;

    public BaseTrackModule(Activity activity, Map<String,Object> map) {
        this.activity = activity;
        // init runs inside this constructor, before the subclass's own field initializers and
        // constructor body, so an override cannot rely on fields the subclass sets there.
        init(map);
    }

    protected abstract void init(Map<String,Object> map);

    protected abstract void trackEvent(String id, Map<String,Object> map);

    protected abstract void trackPurchase(PaymentSuccess paymentSuccess);

    protected abstract void trackOtherPurchase(PaymentSuccess paymentSuccess);

    protected abstract void trackLogin(Map<String,Object> map);

    public void onEvent(String id, Map<String,Object> map) {
        trackEvent(id, map);
    }

    public void onPurchase(PaymentSuccess paymentSuccess) {
        trackPurchase(paymentSuccess);
    }

    public void onOtherPurchase(PaymentSuccess paymentSuccess) {
        trackOtherPurchase(paymentSuccess);
    }

    public void onLogin(Map<String,Object> map) {
        trackLogin(map);
    }
}
