/*
 * Adapts the inherited PayController payment flow to Google Play billing, with one-time purchases
 * and subscriptions dispatched by product type. Payment starts in the inherited requestPayMode.
 * requestOfficialPay gates the Google path on a known SKU and an amount limit, and officialPay
 * then calls the GooglePayController singleton. Price lookups, purchase queries and consumption go
 * to that same singleton, but the SKU check reads the separate GoogleBillingController singleton.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.sytavel.googlesdk.pay.GoogleBillingController;
import com.sytavel.googlesdk.pay.GooglePayController;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IPay;
import com.sytavel.sdk.controller.PayController;

import java.util.Map;

public class GooglePay extends PayController implements IPay {

    /**
     * Stores the activity in the inherited mActivity field, which initPayments,
     * queryPurchasesInApp and officialPayConsume use in place of a passed-in activity.
     */
    public GooglePay(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public Map<String, Object> getPayParams(Payment payment) {
        Map<String, Object> params = super.getPayParams(payment);
        // Adds to the map the base class builds, so that map must be mutable; the existing entries
        // are kept.
        params.put("mode", "google");
        return params;
    }

    @Override
    public String getPaymentPrice(String productId) {
        return GooglePayController.getInstance().getPaymentPrice(productId);
    }

    @Override
    public void initPayments(String[] paymentProductIds, String[] subscriptionProductIds) {
        GooglePayController controller = GooglePayController.getInstance();
        // Passes this instance so the controller has the plugin as well as the activity.
        controller.initPayments(this, mActivity, paymentProductIds, subscriptionProductIds);
    }

    @Override
    public void pay(final Payment payment) {
        requestPayMode(mActivity, payment);
    }

    @Override
    public void officialPay(Activity activity, Payment payment) {
        super.officialPay(activity, payment);
        // A product type of 1 means a subscription; any other value, such as 0, goes through the
        // one-time purchase path.
        if (payment.getProductType() == 1) {
            GooglePayController.getInstance().paySubs(activity, payment.getProductId(), payment.getOrderNo());
        } else {
            GooglePayController.getInstance().payPayment(activity, payment.getProductId(), payment.getOrderNo());
        }
    }

    @Override
    public boolean requestOfficialPay(Activity activity, Payment payment) {
        // A product unknown to the billing controller is refused with a toast before the amount is
        // checked.
        boolean hasSku = GoogleBillingController.getInstance().hasSku(payment.getProductId());
        if (!hasSku) {
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "gpay_tips1"));
            return false;
        } else if (payment.getAmount() > 2500) {
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "gpay_tips2"));
            return false;
        } else {
            return super.requestOfficialPay(activity, payment);
        }
    }

    @Override
    public void onOtherSelect(Activity activity, Payment payment) {
        super.onOtherSelect(activity, payment);
        new GooglePayOtherSelectView(activity, payment, this);
    }

    @Override
    public void queryPurchasesInApp() {
        super.queryPurchasesInApp();
        GooglePayController.getInstance().queryPurchasesInApp(mActivity);
    }

    @Override
    public void officialPayConsume(PaymentReceipt paymentReceipt) {
        super.officialPayConsume(paymentReceipt);
        // The receipt must be a GooglePayReceipt, or the cast throws ClassCastException; its
        // productToken selects the purchase to consume.
        GooglePayReceipt receipt = (GooglePayReceipt) paymentReceipt;
        GooglePayController.getInstance().consumeSku(mActivity, receipt.productToken);
    }
}
