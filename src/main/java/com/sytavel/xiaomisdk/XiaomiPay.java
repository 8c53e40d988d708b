/*
 * Connects the shared PayController flow to XiaomiPayController and XiaomiBillingController.
 * Setup, price lookup, purchase, consumption and purchase queries are passed to those singletons,
 * with this object given as the callback target during setup. requestOfficialPay checks the
 * product and the amount before it lets the base class continue. officialPay picks the
 * subscription or one-time path by product type.
 */
package com.sytavel.xiaomisdk;

import android.app.Activity;

import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.plugin.IPay;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.xiaomisdk.pay.XiaomiBillingController;
import com.sytavel.xiaomisdk.pay.XiaomiPayController;

import java.util.Map;

public class XiaomiPay extends PayController implements IPay {
    public XiaomiPay(Activity mActivity) {
        // mActivity comes from PayController; the setup, consume and query calls all use it, not
        // the activity passed to each method.
        this.mActivity = mActivity;
    }

    @Override
    public void initPayments(String[] inappIDs, String[] subIDs) {
        // Passing this gives the controller a reference back to this payment object.
        XiaomiPayController.getInstance().initPayments(this, mActivity, inappIDs, subIDs);
    }

    @Override
    public void pay(Payment paymentInfo) {
        this.requestPayMode(mActivity, paymentInfo);
    }

    @Override
    public void onOtherSelect(Activity activity, Payment payment) {
        super.onOtherSelect(activity, payment);
        // The view is built and not kept; it gets this object as its PayController.
        new XiaomiPayOtherSelectView(activity, payment, this);
    }

    @Override
    public String getPaymentPrice(String sku) {
        return XiaomiPayController.getInstance().getPaymentPrice(sku);
    }

    @Override
    public void officialPay(Activity activity, Payment paymentInfo) {
        super.officialPay(activity, paymentInfo);
        // product type 1 is a subscription
        if (paymentInfo.getProductType() == 1) {
            XiaomiPayController.getInstance().paySubs(activity, paymentInfo.getProductId(), paymentInfo.getOrderNo());
        } else {
            XiaomiPayController.getInstance().payPayment(activity, paymentInfo.getProductId(), paymentInfo.getOrderNo());
        }
    }

    @Override
    public boolean requestOfficialPay(Activity activity, Payment payment) {
        // An unknown product shows "gpay_tips1" and stops. For a known product, an amount of 2600
        // shows "gpay_tips2" and returns false, while 2500 passes on to the base check.
        if (XiaomiBillingController.getInstance().hasSku(payment.getProductId())) {
            if (payment.getAmount() > 2500) {
                ToastUtil.showToast(activity, ResourceHelper.getStringById(activity,"gpay_tips2"));
                return false;
            }

            return super.requestOfficialPay(activity, payment);
        } else {
            ToastUtil.showToast(activity, ResourceHelper.getStringById(activity,"gpay_tips1"));
            return false;
        }
    }

    @Override
    public void officialPayConsume(PaymentReceipt paymentReceipt) {
        super.officialPayConsume(paymentReceipt);
        // The cast needs the receipt to be a XiaomiPayReceipt; any other type throws
        // ClassCastException before consumeSku runs.
        XiaomiPayReceipt xiaomiPayReceipt =(XiaomiPayReceipt)paymentReceipt;
        XiaomiPayController.getInstance().consumeSku(mActivity, xiaomiPayReceipt.productToken);
    }

    @Override
    public void queryPurchasesInApp() {
        super.queryPurchasesInApp();
        XiaomiPayController.getInstance().queryPurchasesInApp(mActivity);
    }

    @Override
    public Map<String, Object> getPayParams(Payment payment) {
        Map<String,Object> params = super.getPayParams(payment);
        // This overwrites any "mode" the base class may have put in the map.
        params.put("mode", "xiaomi");
        return params;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for every method name, including null.
        return true;
    }
}
