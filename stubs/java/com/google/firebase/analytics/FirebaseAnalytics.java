// Stands in for Firebase Analytics: keeps the events logged, in order, so a run can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> names = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        // Only empty or over-40-character names are dropped; Firebase's character and
        // reserved-prefix rules go unchecked.
        if (name == null || name.isEmpty() || name.length() > 40) return;
        names.add(name);
        params.add(bundle == null ? new Bundle() : new Bundle(bundle));
    }
}
