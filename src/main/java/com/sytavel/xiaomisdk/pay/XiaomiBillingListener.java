/*
 * Base class whose methods are empty, so a caller overrides only the events it needs. The
 * controller calls onSetupSuccess, onQuerySuccess, onPurchaseSuccess, onConsumeSuccess, onFail and
 * onError, always with false as the last argument.
 */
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

    public void onSetupSuccess(boolean isHuaWeiCloudOrder) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isHuaWeiCloudOrder) {
    }

    public void onPurchaseSuccess(List<Purchase> purchases, boolean isHuaWeiCloudOrder) {
    }

    public void onConsumeSuccess(String purchaseToken, boolean isHuaWeiCloudOrder) {
    }

    public void onFail(XiaomiBillingController.XiaomiBillingListenerTag tag, int code, boolean isHuaWeiCloudOrder) {
    }

    /**
     * Sent with no response code when a purchase is asked for a SKU that has no matching cached
     * details.
     */
    public void onError(XiaomiBillingController.XiaomiBillingListenerTag tag, boolean isHuaWeiCloudOrder) {
    }
}
