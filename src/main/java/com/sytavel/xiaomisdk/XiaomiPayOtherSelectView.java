/*
 * Shows the shared other-payment selection view, labeling its official option as Xiaomi Pay with a
 * Xiaomi icon.
 */
package com.sytavel.xiaomisdk;

import android.app.Activity;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.sdk.view.OtherSelectView;

public class XiaomiPayOtherSelectView extends OtherSelectView {
    public XiaomiPayOtherSelectView(Activity activity, Payment payParams, PayController manage) {
        super(activity,payParams, manage);
    }

    @Override
    protected void initView() {
        super.initView();

        // These fields are set only after super.initView has run, which must create them first.
        officialText.setText("Xiaomi Pay");
        officialIcon.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "sytavel_sdk_xiaomi_icon"));
    }
}
