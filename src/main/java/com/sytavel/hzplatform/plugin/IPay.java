package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.Payment;

/**
 * Payment plugin contract behind HZPay, which reads getPaymentPrice's text as the price of a
 * product id.
 */
public interface IPay extends IPlugin {
    void initPayments(String[] paymentIds, String[] subIds);

    void pay(Payment payment);

    String getPaymentPrice(String productId);
}
