/*
 * Describes the request that sends one store purchase to the SDK server for verification. The URL
 * is the API base plus receipt/xiaomi; the params are the product id and token the caller set,
 * plus the order number read back from the purchase the billing controller kept under that token.
 */
package com.sytavel.xiaomisdk;

import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.sdk.SDKApi;
import com.sytavel.xiaomisdk.pay.XiaomiBillingController;
import com.xiaomi.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

/**
 * A Xiaomi purchase to verify: its product, its purchase token and the order number the purchase
 * was launched with.
 */
public class XiaomiPayReceipt extends PaymentReceipt {
    public String productId;
    public String productToken;

    @Override
    public String getUrl() {
        return SDKApi.getApiUrl() + "receipt/xiaomi";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only purchases the controller has received or queried are found; for any other token
        // orderNo is sent as an empty string.
        Purchase purchase = XiaomiBillingController.getInstance().getPurchase(productToken);
        // This id field of the purchase holds the order number the controller passed to
        // launchBillingFlow.
        map.put("orderNo", purchase == null ? "" : purchase.getObfuscatedAccountId());
        map.put("productId", productId);
        map.put("productToken", productToken);
        return map;
    }
}
