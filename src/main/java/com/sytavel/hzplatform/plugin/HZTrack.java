/*
 * Fans each tracking call out to all the track modules the config lists, in config order, rather
 * than to one plugin as the other facades do. Before init the module list is empty, so calls made
 * then are dropped and not replayed.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.track.BaseTrackModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each event to every track module the config names.
 */
public class HZTrack {
    public static HZTrack instance;
    public List<BaseTrackModule> modules = new ArrayList<BaseTrackModule>();

    public static HZTrack getInstance() {
        if (instance == null) {
            instance = new HZTrack();
        }
        return instance;
    }

    public void init() {
        // Replaces the list outright, so calling init again builds fresh module objects and drops
        // the old ones.
        modules = PluginFactory.getInstance().initTrackModules();
    }

    public void trackEvent(String id) {
        // Each call gets its own empty map, so a module that fills it in does not affect later
        // events.
        trackEvent(id, new HashMap<String, Object>());
    }

    public void trackEvent(String id, Map<String, Object> map) {
        for (BaseTrackModule module : modules) module.onEvent(id, map);
    }

    public void trackPurchase(PaymentSuccess paymentSuccess) {
        for (BaseTrackModule module : modules) module.onPurchase(paymentSuccess);
    }

    public void trackOtherPurchase(PaymentSuccess paymentSuccess) {
        for (BaseTrackModule module : modules) module.onOtherPurchase(paymentSuccess);
    }

    public void trackLogin(Map<String, Object> map) {
        for (BaseTrackModule module : modules) module.onLogin(map);
    }
}
