/*
 * Lets the player choose how to pay. Each button first takes this window down and then either asks
 * PayController for the store's own pay or opens a new SdkWebView on the pay center for the same
 * payment. initView is protected and is called from the constructor, so a subclass override runs
 * before that subclass's own field initializers. officialText and officialIcon are filled in by
 * this initView for the subclass to change afterwards.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.sdk.controller.PayController;

/**
 * Pay choice: the store's own pay (officialText/officialIcon, relabelled by each store's subclass)
 * or the other pay on the web pay page. Closing it pays nothing.
 */
public class OtherSelectView extends BaseView {
    /**
     * The payment and the controller are passed on unchanged to whichever pay route the player
     * picks.
     */
    public Payment payment;
    public PayController manage;
    public TextView officialText;
    public ImageView officialIcon;

    public OtherSelectView(Activity activity, Payment payment, PayController manage) {
        super(activity);
        this.payment = payment;
        this.manage = manage;
        initView();
    }

    protected void initView() {
        // The layout is inflated with no parent, so its root's own layout params are dropped and
        // wmParams decides the window size.
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "handzonesdk_pay_select"), null);
        officialText = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "official_text"));
        officialIcon = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "official_icon"));
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllWindow();
            }
        });
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "official_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window comes off before the pay starts, so the chooser no longer covers the
                // pay UI or takes a second tap.
                removeAllWindow();
                manage.requestOfficialPay(mActivity, payment);
            }
        });
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "other_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllWindow();
                // The new SdkWebView adds its window in its constructor, and loadPay then builds
                // the pay-center URL and loads it.
                new SdkWebView(mActivity).loadPay(payment);
            }
        });
        try {
            // The view is added last, after all three listeners are set.
            wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
