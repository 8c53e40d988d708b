/*
 * Builds the server call that verifies one Google Play purchase. getUrl points at the SDK API's
 * Google receipt path. getParams sends the product id, the purchase token and the order number
 * taken from the purchase the billing controller kept.
 */
package com.sytavel.googlesdk;

import com.android.billingclient.api.Purchase;
import com.sytavel.googlesdk.pay.GoogleBillingController;
import com.sytavel.hzcommon.model.PaymentReceipt;
import com.sytavel.sdk.SDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * A Google Play purchase to verify: its product, its purchase token and the order number the
 * purchase was launched with.
 */
public class GooglePayReceipt extends PaymentReceipt {
    public String productId;
    public String productToken;

    @Override
    public String getUrl() {
        return SDKApi.getApiUrl() + "receipt/google";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The purchase is found only if GoogleBillingController saw this token, either in
        // onPurchasesUpdated or in a purchase query. Otherwise orderNo is sent as "".
        Purchase purchase = GoogleBillingController.getInstance().getPurchase(productToken);
        map.put("orderNo", purchase == null ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId());
        map.put("productId", productId);
        map.put("productToken", productToken);
        return map;
    }
}
