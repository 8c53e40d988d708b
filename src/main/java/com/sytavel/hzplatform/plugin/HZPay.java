/*
 * Lazy singleton facade over the payment plugin of type PLUGIN_TYPE_PAY. Each call checks by name
 * that the plugin supports it, and otherwise does nothing. No purchase result comes back through
 * this class.
 */
package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.base.PluginFactory;

public class HZPay {
    public static HZPay instance;
    public IPay payPlugin;

    public static HZPay getInstance() {
        if (instance == null) {
            instance = new HZPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = PluginFactory.getInstance().initPlugin(HZConstants.PLUGIN_TYPE_PAY, IPay.class);
    }

    private boolean supports(String method) {
        return payPlugin != null && payPlugin.isSupportMethod(method);
    }

    public void initPayments(String[] paymentIds, String[] subIds) {
        if (supports("initPayments")) payPlugin.initPayments(paymentIds, subIds);
    }

    public void pay(Payment payment) {
        if (supports("pay")) payPlugin.pay(payment);
    }

    public String getPaymentPrice(String productId) {
        // Without a supporting plugin, the price is an empty string, never null from this side.
        return supports("getPaymentPrice") ? payPlugin.getPaymentPrice(productId) : "";
    }
}
