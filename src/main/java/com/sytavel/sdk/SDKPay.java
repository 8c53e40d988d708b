/*
 * Routes payments to PayController. pay passes the stored activity and the payment to
 * requestPayMode. initPayments does nothing, and getPaymentPrice returns an empty string for any
 * product.
 */
package com.sytavel.sdk;

import android.app.Activity;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.plugin.IPay;
import com.sytavel.sdk.controller.PayController;

public class SDKPay extends PayController implements IPay {
    public SDKPay(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void initPayments(String[] paymentList, String[] currencyList) {

    }

    @Override
    public void pay(Payment payment) {
        requestPayMode(mActivity, payment);
    }

    @Override
    public String getPaymentPrice(String productId) {
        return "";
    }
}
