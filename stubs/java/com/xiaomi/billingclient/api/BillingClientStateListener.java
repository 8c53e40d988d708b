// Stand-in for Xiaomi billing's BillingClientStateListener.
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
