// Stand-in for Google Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
    final BillingClient client;
    final String type;
    private final String sku, token;
    private final AccountIdentifiers ids;
    boolean acknowledged;

    Purchase(BillingClient client, String sku, String type, String token, String accountId) {
        this.client = client;
        this.sku = sku;
        this.type = type;
        this.token = token;
        this.ids = new AccountIdentifiers(accountId);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public String getPurchaseToken() {
        return token;
    }

    /**
     * Never null here, even for a purchase made without an account id, whereas the library returns
     * null then.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return ids;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
