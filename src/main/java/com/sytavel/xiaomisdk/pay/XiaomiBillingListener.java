package com.sytavel.xiaomisdk.pay;

import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Events of XiaomiBillingController; every one is a no-op until overridden.
 */
public class XiaomiBillingListener {
    public void onBillingServiceDisconnected() {
    }

    public void onSetupSuccess(boolean isQueryResult) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean originalJson) {
    }

    public void onPurchaseSuccess(List<Purchase> purchases, boolean originalJson) {
    }

    public void onConsumeSuccess(String purchaseToken, boolean originalJson) {
    }

    public void onFail(XiaomiBillingController.XiaomiBillingListenerTag tag, int code, boolean originalJson) {
    }

    public void onError(XiaomiBillingController.XiaomiBillingListenerTag tag, boolean isQueryResult) {
    }
}
