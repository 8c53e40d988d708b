// Stand-in for Xiaomi billing's BillingClient: an in-memory store; a purchase waits unpaid until the run approves it.
package com.xiaomi.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    // the store: catalogue, purchases waiting for the player, owned purchases
    static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    static final List<Purchase> pending = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static boolean available = true;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Stand-in only: the run sets the store's catalogue (type "inapp" or "subs"). */
    public static void addProduct(String sku, String type, long priceMicros, String currency) {
        catalogue.put(sku, new SkuDetails(sku, type, priceMicros, currency));
    }

    /** Stand-in only: empties the store and makes it reachable again. */
    public static void resetStore() {
        catalogue.clear();
        pending.clear();
        owned.clear();
        available = true;
    }

    /** Stand-in only: false makes the billing service unavailable to new connections. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** Stand-in only: the player pays the oldest waiting purchase; it is owned and reaches the app's listener. Null if none waits. */
    public static Purchase approvePurchase() {
        if (pending.isEmpty()) return null;
        Purchase p = pending.remove(0);
        owned.add(p);
        p.client.listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(p));
        return p;
    }

    public void startConnection(BillingClientStateListener l) {
        ready = available;
        l.onBillingSetupFinished(new BillingResult(ready ? OK : BILLING_UNAVAILABLE));
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BILLING_UNAVAILABLE);
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails d = catalogue.get(sku);
            if (d != null && d.type.equals(type)) list.add(d);
        }
        l.onSkuDetailsResponse(result(OK), ready ? list : null);
    }

    /**
     * No payment screen opens in this stub: the purchase only waits in pending until
     * approvePurchase, and only then does the listener hear of it.
     */
    public BillingResult launchBillingFlow(Activity activity, SkuDetails details, String obfuscatedAccountId) {
        if (!catalogue.containsKey(details.getSku())) return result(ITEM_UNAVAILABLE);
        for (Purchase p : owned) if (p.getSkus().contains(details.getSku())) return result(ITEM_ALREADY_OWNED);
        if (ready) pending.add(new Purchase(this, details.getSku(), details.type, UUID.randomUUID().toString(), obfuscatedAccountId));
        return result(OK);
    }

    /** Consumes an owned in-app purchase; for a subscription it acknowledges it (it stays owned). */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener l) {
        Purchase found = null;
        for (Purchase p : owned) if (ready && p.getPurchaseToken().equals(purchaseToken)) found = p;
        if (found != null && found.type.equals("inapp")) owned.remove(found);
        l.onConsumeResponse(result(found != null ? OK : ITEM_NOT_OWNED), purchaseToken);
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) if (p.type.equals(type)) list.add(p);
        l.onQueryPurchasesResponse(result(OK), list);
    }
}
