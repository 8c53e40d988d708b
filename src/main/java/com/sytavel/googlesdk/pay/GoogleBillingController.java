/*
 * Holds one shared billing client and passes every billing event on to the registered
 * GoogleBillingListener objects. build connects; a good setup is reported, then the in-app and
 * subscription ids from setSkus are queried, which fills skuDetails. A purchase launches only for
 * an id whose details have arrived with the matching type. Purchases returned by
 * onPurchasesUpdated or a purchase query are kept by token for getPurchase. setSkus and the
 * listeners belong before build, and build before any purchase, consume or query, since those use
 * billingClient, which is null until build runs.
 */
package com.sytavel.googlesdk.pay;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sytavel.hzcommon.log.HZSDKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing client: connects, queries the SKUs set by setSkus, launches purchases with
 * the order number as obfuscated account id, consumes (in-app) or acknowledges (subscriptions),
 * and reports each result to its listeners.
 */
public class GoogleBillingController implements PurchasesUpdatedListener {
    /**
     * Names the failed step in onFail and onError. COMSUME comes from consumeAsync and ACKNOWLEDGE
     * from consumeSubsAsync.
     */
    public enum GoogleBillingListenerTag { QUERY, PURCHASE, SETUP, COMSUME, ACKNOWLEDGE }

    /**
     * When true, onPurchasesUpdated consumes every new purchase right after the listeners hear of
     * it. Because the flag is static, it applies to the one shared instance.
     */
    private static boolean isAutoConsumeAsync = true;
    /**
     * Read only when a connection's setup succeeds and by hasSku, so ids changed after connecting
     * are not queried until build runs again.
     */
    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];
    public static GoogleBillingController instance;

    private BillingClient billingClient;
    private final List<GoogleBillingListener> listeners = new ArrayList<>();
    /**
     * Filled by querySkuDetails and keyed by sku id; a later answer for the same id replaces the
     * earlier one.
     */
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Keyed by purchase token, so a purchase seen twice keeps only its latest Purchase object.
     */
    private final Map<String, Purchase> purchases = new HashMap<>();

    public static void setIsAutoConsumeAsync(boolean autoConsume) {
        isAutoConsumeAsync = autoConsume;
    }

    /**
     * A null argument means no ids of that type; the empty array makes querySkuDetails skip that
     * type.
     */
    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp == null ? new String[0] : inApp;
        subsSkus = subs == null ? new String[0] : subs;
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static GoogleBillingController getInstance() {
        if (instance == null) {
            instance = new GoogleBillingController();
        }
        return instance;
    }

    /**
     * The activity is not used. Listeners are only ever added, so adding the same one twice
     * delivers every event to it twice.
     */
    public void addOnGoogleBillingListener(Activity activity, GoogleBillingListener listener) {
        listeners.add(listener);
    }

    /**
     * The client is created on the first call only; every call starts a new connection on it,
     * reporting to the same listeners.
     */
    public void build(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup is reported under SETUP and no SKU queries are sent.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(GoogleBillingListenerTag.SETUP, result.getResponseCode());
                    return;
                }
                // Setup success is reported before the queries go out, so onQuerySuccess follows
                // later, once for each type that has ids.
                for (GoogleBillingListener l : listeners) l.onSetupSuccess(false);
                querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus);
                querySkuDetails(BillingClient.SkuType.SUBS, subsSkus);
            }

            @Override
            public void onBillingServiceDisconnected() {
                for (GoogleBillingListener l : listeners) l.onBillingServiceDisconnected();
            }
        });
    }

    private void querySkuDetails(final String skuType, String[] skus) {
        // No request is made for a type with no ids, so no onQuerySuccess or QUERY failure comes
        // for it.
        if (skus.length == 0) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(skus)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // An OK code with a null list still counts as a failure and is reported with that
                // code.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    fail(GoogleBillingListenerTag.QUERY, result.getResponseCode());
                    return;
                }
                for (SkuDetails d : list) skuDetails.put(d.getSku(), d);
                for (GoogleBillingListener l : listeners) l.onQuerySuccess(skuType, list, false);
            }
        });
    }

    /** True when the game named this id in initPayments, as a product or a subscription. */
    public boolean hasSku(String sku) {
        return Arrays.asList(inAppSkus).contains(sku) || Arrays.asList(subsSkus).contains(sku);
    }

    public void purchaseInApp(Activity activity, String sku, String orderNo) {
        purchase(activity, sku, orderNo, BillingClient.SkuType.INAPP);
    }

    public void purchaseSubs(Activity activity, String sku, String orderNo) {
        purchase(activity, sku, orderNo, BillingClient.SkuType.SUBS);
    }

    private void purchase(Activity activity, String sku, String orderNo, String skuType) {
        SkuDetails details = skuDetails.get(sku);
        // Details of the other type count as missing, for example a subscription id passed to
        // purchaseInApp. Because no request was made and there is no response code, this reports
        // onError rather than onFail.
        if (details == null || !details.getType().equals(skuType)) {
            HZSDKLog.d("no sku details for " + sku);
            for (GoogleBillingListener l : listeners) l.onError(GoogleBillingListenerTag.PURCHASE, false);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).setObfuscatedAccountId(orderNo).build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // Only a failed launch is reported here; the purchase's outcome arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // Any non-OK code, a cancelled purchase included, is reported as a PURCHASE failure, and
        // nothing is kept or consumed.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            fail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode());
            return;
        }
        // Purchases are stored before the listeners are told, so getPurchase(token) already works
        // inside onPurchaseSuccess.
        keep(list);
        for (GoogleBillingListener l : listeners) l.onPurchaseSuccess(list, false);
        if (isAutoConsumeAsync) {
            for (Purchase p : list) consumeAsync(null, p.getPurchaseToken());
        }
    }

    /**
     * The activity is not used. Both success and failure reach the listeners through done with the
     * COMSUME tag.
     */
    public void consumeAsync(Activity activity, final String purchaseToken) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                done(GoogleBillingListenerTag.COMSUME, result, token);
            }
        });
    }

    /** Subscriptions are not consumed: they are acknowledged. */
    public void consumeSubsAsync(Activity activity, final String purchaseToken) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                // The acknowledge response carries no token, so the one passed in is reported.
                done(GoogleBillingListenerTag.ACKNOWLEDGE, result, purchaseToken);
            }
        });
    }

    public void queryPurchasesInApp(Activity activity, PurchasesResponseListener listener) {
        queryPurchases(BillingClient.SkuType.INAPP, listener);
    }

    public void queryPurchasesSubs(Activity activity, PurchasesResponseListener listener) {
        queryPurchases(BillingClient.SkuType.SUBS, listener);
    }

    /**
     * The caller's listener must not be null. It gets the result and list unchanged, after any
     * returned purchases are kept, even when the query failed.
     */
    private void queryPurchases(String skuType, final PurchasesResponseListener listener) {
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                if (list != null) keep(list);
                listener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    /** A purchase this client has seen, by its token (null if none). */
    public Purchase getPurchase(String purchaseToken) {
        return purchases.get(purchaseToken);
    }

    private void keep(List<Purchase> list) {
        for (Purchase p : list) purchases.put(p.getPurchaseToken(), p);
    }

    /**
     * Consume and acknowledge both report success through onConsumeSuccess; the tag tells them
     * apart only on failure.
     */
    private void done(GoogleBillingListenerTag tag, BillingResult result, String token) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail(tag, result.getResponseCode());
            return;
        }
        for (GoogleBillingListener l : listeners) l.onConsumeSuccess(token, false);
    }

    /**
     * The boolean flag passed to listeners is always false.
     */
    private void fail(GoogleBillingListenerTag tag, int code) {
        for (GoogleBillingListener l : listeners) l.onFail(tag, code, false);
    }
}
