// Stand-in for Google Play Billing's BillingClient: an in-memory store; a purchase waits unpaid until the run approves it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1, OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
                DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // the store: catalogue, purchases waiting for the player, owned purchases
    static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    static final List<Purchase> pending = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static boolean available = true;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Stand-in only: the run sets the store's catalogue (type is SkuType.*). */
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
        p.client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), java.util.Collections.singletonList(p));
        return p;
    }

    /** Stand-in only: the player backs out of the oldest waiting purchase. */
    public static boolean cancelPurchase() {
        if (pending.isEmpty()) return false;
        pending.remove(0).client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return true;
    }

    /**
     * The context is ignored here; Play Billing's builder uses it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, unlike Play Billing, whose
         * build() throws in either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Answers at once on the calling thread, unlike Play Billing, which binds to the Play Store
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = available;
        l.onBillingSetupFinished(new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE));
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails d = catalogue.get(sku);
            if (d != null && d.getType().equals(params.type)) list.add(d);
        }
        l.onSkuDetailsResponse(result(BillingResponseCode.OK), ready ? list : null);
    }

    /**
     * Shows no purchase screen, unlike Play Billing; an accepted purchase only waits in pending
     * until approvePurchase or cancelPurchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (!catalogue.containsKey(sku)) return result(BillingResponseCode.ITEM_UNAVAILABLE);
        if (find(owned, sku) != null || find(pending, sku) != null) return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        if (ready) pending.add(new Purchase(this, sku, params.skuDetails.getType(), UUID.randomUUID().toString(), params.accountId));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = ready ? byToken(params.token) : null;
        if (p != null && p.type.equals(SkuType.INAPP)) owned.remove(p);
        l.onConsumeResponse(result(p != null && p.type.equals(SkuType.INAPP) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.token);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = ready ? byToken(params.token) : null;
        if (p != null) p.acknowledged = true;
        l.onAcknowledgePurchaseResponse(result(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) if (p.type.equals(skuType)) list.add(p);
        l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list);
    }

    private static Purchase byToken(String token) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    private static Purchase find(List<Purchase> list, String sku) {
        for (Purchase p : list) if (p.getSkus().contains(sku)) return p;
        return null;
    }
}
