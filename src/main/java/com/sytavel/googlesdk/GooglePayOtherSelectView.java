/*
 * Payment-choice view that keeps OtherSelectView's layout and behaviour and only relabels its
 * official-payment entry as Google Pay with the SDK's Google icon.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.sdk.view.OtherSelectView;

public class GooglePayOtherSelectView extends OtherSelectView {
    public GooglePayOtherSelectView(Activity activity, Payment payParams, PayController manage) {
        super(activity, payParams, manage);
    }

    @Override
    protected void initView() {
        // The base setup runs first, so the text and icon set below are applied after it and
        // replace whatever it put there.
        super.initView();
        officialText.setText("Google Pay");
        // The drawable is looked up by name in the app package; getIdByName gives 0 when no such
        // drawable exists.
        officialIcon.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "sytavel_sdk_google_icon"));
    }
}
