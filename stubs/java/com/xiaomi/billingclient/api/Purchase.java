// Stand-in for Xiaomi billing's Purchase.
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    final BillingClient client;
    final String type;
    private final String sku, token, accountId;

    Purchase(BillingClient client, String sku, String type, String token, String accountId) {
        this.client = client;
        this.sku = sku;
        this.type = type;
        this.token = token;
        this.accountId = accountId;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getObfuscatedAccountId() {
        return accountId;
    }
}
