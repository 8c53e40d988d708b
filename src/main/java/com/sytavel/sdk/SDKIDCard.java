/*
 * Exposes the ID-card feature to the platform: every method is reported as supported, and show
 * constructs an IDCardView for the stored activity.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzplatform.plugin.IIDCard;
import com.sytavel.sdk.view.IDCardView;

public class SDKIDCard implements IIDCard {
    public Activity activity;

    public SDKIDCard(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void show() {
        new IDCardView(activity);
    }
}
