// Stands in for Huawei HMS Analytics: keeps the events reported, in order, so a run can read them.
package com.huawei.hms.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class HiAnalyticsInstance {
    public final List<String> names = new ArrayList<>();
    public final List<Bundle> params = new ArrayList<>();

    HiAnalyticsInstance() {
    }

    public void onEvent(String eventId, Bundle bundle) {
        if (eventId == null || eventId.isEmpty()) return;
        names.add(eventId);
        params.add(bundle == null ? new Bundle() : new Bundle(bundle));
    }
}
