/*
 * Base class for billing event receivers: subclasses override only the events they need.
 * GoogleBillingController always passes false as each event's boolean.
 */
package com.sytavel.googlesdk.pay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Events of GoogleBillingController; every one is a no-op until overridden.
 */
public class GoogleBillingListener {
    public void onBillingServiceDisconnected() {
    }

    public void onSetupSuccess(boolean isHuaWeiCloudOrder) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isHuaWeiCloudOrder) {
    }

    public void onPurchaseSuccess(List<Purchase> purchaseList, boolean isHuaWeiCloudOrder) {
    }

    /**
     * Also called when a subscription acknowledgement succeeds.
     */
    public void onConsumeSuccess(String purchaseToken, boolean isHuaWeiCloudOrder) {
    }

    /**
     * Carries the billing response code of a request that failed.
     */
    public void onFail(GoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean isHuaWeiCloudOrder) {
    }

    /**
     * Used when no request could be made, such as a purchase with no matching SKU details.
     */
    public void onError(GoogleBillingController.GoogleBillingListenerTag tag, boolean isHuaWeiCloudOrder) {
    }
}
