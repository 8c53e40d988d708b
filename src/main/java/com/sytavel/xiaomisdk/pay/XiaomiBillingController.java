/*
 * One shared controller wraps the store's billing client. build connects and, once setup succeeds,
 * queries details for the SKU lists set beforehand with setSkus; each returned detail is cached
 * together with its type, and a purchase is launched only for a SKU whose cached type matches.
 * Purchase updates and purchase queries both store every Purchase by token for getPurchase;
 * updates go to every listener and, with auto consume on, are consumed at once. Every failure goes
 * to the listeners' onFail with its stage tag and the store's response code.
 */
package com.sytavel.xiaomisdk.pay;

import android.app.Activity;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.ConsumeResponseListener;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Xiaomi billing client: connects, queries the SKUs set by setSkus, launches purchases with the
 * order number as obfuscated account id, consumes them, and reports each result to its listeners.
 */
public class XiaomiBillingController implements PurchasesUpdatedListener {
    /**
     * Tells a listener which stage failed.
     */
    public enum XiaomiBillingListenerTag { QUERY, PURCHASE, SETUP, COMSUME }

    /**
     * Type strings passed to the client for products and for subscriptions; they are also the
     * values stored in skuTypes.
     */
    private static final String INAPP = "inapp", SUBS = "subs";
    /**
     * Static so it can be set before the instance exists; while true, every updated purchase is
     * consumed right after the listeners have been told.
     */
    private static boolean isAutoConsumeAsync = true;
    /**
     * Static so setSkus can run before getInstance; both lists start empty so querySkuDetails and
     * hasSku work when nothing has been set.
     */
    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];
    /**
     * Public and static; setting it to null makes the next getInstance build a controller with
     * empty caches and no listeners.
     */
    public static XiaomiBillingController instance;

    private BillingClient billingClient;
    /**
     * Every listener hears every event; adding the same listener twice makes it hear each event
     * twice.
     */
    private final List<XiaomiBillingListener> listeners = new ArrayList<>();
    /**
     * Keyed by SKU and filled only by successful detail queries.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Maps each SKU to the type it was returned under; purchase compares the requested type
     * against this.
     */
    private final Map<String, String> skuTypes = new HashMap<>();
    /**
     * Keyed by purchase token; entries are added by updates and queries and never removed here, so
     * a consumed purchase can still be looked up.
     */
    private final Map<String, Purchase> purchases = new HashMap<>();

    public static void setIsAutoConsumeAsync(boolean autoConsume) {
        isAutoConsumeAsync = autoConsume;
    }

    /**
     * Null becomes an empty array so later length checks and list lookups do not fail; the arrays
     * are read when setup finishes, so they must be set before that.
     */
    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp == null ? new String[0] : inApp;
        subsSkus = subs == null ? new String[0] : subs;
    }

    public static XiaomiBillingController getInstance() {
        if (instance == null) {
            instance = new XiaomiBillingController();
        }
        return instance;
    }

    public void addOnXiaomiBillingListener(Activity activity, XiaomiBillingListener listener) {
        listeners.add(listener);
    }

    /**
     * The client is created once and reused, but every call starts a new connection, and each
     * successful setup queries both SKU lists again.
     */
    public void build(Activity activity) {
        if (billingClient == null) {
            billingClient = new BillingClient(activity, this);
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup reports SETUP and skips both queries, so nothing gets cached and
                // every later purchase is refused through onError.
                if (result.getResponseCode() != BillingClient.OK) {
                    fail(XiaomiBillingListenerTag.SETUP, result.getResponseCode());
                    return;
                }
                for (XiaomiBillingListener l : listeners) l.onSetupSuccess(false);
                // The two queries run independently, and each reports its own success or failure
                // with its own type.
                querySkuDetails(INAPP, inAppSkus);
                querySkuDetails(SUBS, subsSkus);
            }
        });
    }

    private void querySkuDetails(final String skuType, String[] skus) {
        // An empty list sends no query and calls no listener, so with no subscriptions set no SUBS
        // answer ever comes.
        if (skus.length == 0) {
            return;
        }
        billingClient.querySkuDetailsAsync(skuType, Arrays.asList(skus), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A null list counts as a failure even when the response code is OK.
                if (result.getResponseCode() != BillingClient.OK || list == null) {
                    fail(XiaomiBillingListenerTag.QUERY, result.getResponseCode());
                    return;
                }
                for (SkuDetails d : list) {
                    // A SKU returned under both types keeps the type of whichever answer arrived
                    // last.
                    skuDetails.put(d.getSku(), d);
                    skuTypes.put(d.getSku(), skuType);
                }
                for (XiaomiBillingListener l : listeners) l.onQuerySuccess(skuType, list, false);
            }
        });
    }

    /** True when the game named this id in initPayments, as a product or a subscription. */
    public boolean hasSku(String sku) {
        // Checks the configured lists, not the cached details, so a SKU the store never returned
        // still counts as known.
        return Arrays.asList(inAppSkus).contains(sku) || Arrays.asList(subsSkus).contains(sku);
    }

    public void purchaseInApp(Activity activity, String sku, String orderNo) {
        purchase(activity, sku, orderNo, INAPP);
    }

    public void purchaseSubs(Activity activity, String sku, String orderNo) {
        purchase(activity, sku, orderNo, SUBS);
    }

    private void purchase(Activity activity, String sku, String orderNo, String skuType) {
        // Refuses a SKU with no cached details or with details of the other type: purchaseInApp
        // for a SKU cached as "subs" compares "inapp" with "subs" and fails, and an unknown SKU
        // compares against null; either way onError is called and nothing is launched.
        if (!skuType.equals(skuTypes.get(sku))) {
            HZSDKLog.d("no sku details for " + sku);
            for (XiaomiBillingListener l : listeners) l.onError(XiaomiBillingListenerTag.PURCHASE, false);
            return;
        }
        // The order number travels with the purchase, so it comes back on the Purchase and
        // XiaomiPayReceipt can send it.
        BillingResult result = billingClient.launchBillingFlow(activity, skuDetails.get(sku), orderNo);
        // Only the launch itself is checked here; the outcome of the purchase arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.OK) {
            fail(XiaomiBillingListenerTag.PURCHASE, result.getResponseCode());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // A purchase that failed or was cancelled ends here as a PURCHASE failure with the store's
        // code; nothing is kept or consumed.
        if (result.getResponseCode() != BillingClient.OK || list == null) {
            fail(XiaomiBillingListenerTag.PURCHASE, result.getResponseCode());
            return;
        }
        // Kept before the listeners are told, so a listener that builds a receipt straight away
        // can find the purchase by its token.
        keep(list);
        for (XiaomiBillingListener l : listeners) l.onPurchaseSuccess(list, false);
        if (isAutoConsumeAsync) {
            // With auto consume on, each purchase is consumed as soon as the listeners return,
            // whatever they did with it; setIsAutoConsumeAsync(false) leaves consuming to the
            // caller.
            for (Purchase p : list) consumeAsync(null, p.getPurchaseToken());
        }
    }

    /**
     * On success the listeners get the token the store returns; the purchase stays in purchases.
     */
    public void consumeAsync(Activity activity, String purchaseToken) {
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                if (result.getResponseCode() != BillingClient.OK) {
                    fail(XiaomiBillingListenerTag.COMSUME, result.getResponseCode());
                    return;
                }
                for (XiaomiBillingListener l : listeners) l.onConsumeSuccess(token, false);
            }
        });
    }

    /** The store acknowledges a subscription token on consume; the subscription stays owned. */
    public void consumeSubsAsync(Activity activity, String purchaseToken) {
        consumeAsync(activity, purchaseToken);
    }

    public void queryPurchasesInApp(Activity activity, PurchasesResponseListener listener) {
        queryPurchases(INAPP, listener);
    }

    public void queryPurchasesSubs(Activity activity, PurchasesResponseListener listener) {
        queryPurchases(SUBS, listener);
    }

    /**
     * A returned list is kept even when the response code is not OK, and the caller's listener
     * always gets the raw result and list.
     */
    private void queryPurchases(String skuType, final PurchasesResponseListener listener) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                // Keeping queried purchases lets getPurchase find purchases owned from an earlier
                // run, such as ones being restored.
                if (list != null) keep(list);
                listener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    /** A purchase this client has seen, by its token (null if none). */
    public Purchase getPurchase(String purchaseToken) {
        return purchases.get(purchaseToken);
    }

    /**
     * The same token seen twice keeps the newer Purchase.
     */
    private void keep(List<Purchase> list) {
        for (Purchase p : list) purchases.put(p.getPurchaseToken(), p);
    }

    /**
     * Every failure takes this path: the tag names the stage and the code is the store's raw
     * response code.
     */
    private void fail(XiaomiBillingListenerTag tag, int code) {
        for (XiaomiBillingListener l : listeners) l.onFail(tag, code, false);
    }
}
