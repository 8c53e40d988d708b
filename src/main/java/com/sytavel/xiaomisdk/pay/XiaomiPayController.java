/*
 * Runs in-app and subscription billing through XiaomiBillingController. initPayments registers a
 * single listener and builds the billing connection. A successful setup then triggers a purchase
 * query through XiaomiPay. Owned or newly bought in-app purchases become receipts passed to
 * XiaomiPay.requestPayReceipt, while owned subscriptions are consumed by token. The listener also
 * caches the SKU details returned for each type, which getSkuDetails and getPaymentPrice read. The
 * purchase, query and consume calls each record the given activity and do nothing else until
 * initPayments has created the controller.
 */
package com.sytavel.xiaomisdk.pay;

import android.app.Activity;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.view.WheelLoading;
import com.sytavel.xiaomisdk.XiaomiPay;
import com.sytavel.xiaomisdk.XiaomiPayReceipt;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Locale;

public class XiaomiPayController {

    private Activity activity;

    private static XiaomiPayController sInstance;

    /**
     * Creates the shared controller lazily on the first call and returns that same instance
     * afterwards.
     */
    public static XiaomiPayController getInstance() {
        if (sInstance == null) {
            synchronized (XiaomiPayController.class) {
                if (sInstance == null) {
                    sInstance = new XiaomiPayController();
                }
            }
        }
        return sInstance;
    }

    private XiaomiBillingController xiaomiBillingController;

    private XiaomiBillingListener xiaomiBillingListener;

    /**
     * Filled by onQuerySuccess for each SKU type and null until the first query of that type
     * returns.
     */
    private List<SkuDetails> inAppSKUSDetailsList;
    private List<SkuDetails> subsSKUSDetailsList;
    private XiaomiPay xiaomiPay;

    public void initPayments(XiaomiPay xiaomiPay, Activity activity, String[] inappIDs, String[] subIDs) {
        this.activity = activity;
        this.xiaomiPay = xiaomiPay;

        // Later calls still update activity and xiaomiPay but return here once a listener exists.
        // Any SKU arrays they pass are ignored.
        if (xiaomiBillingListener != null) {
            return;
        }
        xiaomiBillingListener = new OnMyXiaomiBillingListener();

        // The static flag and SKU ID arrays are set before the instance is fetched and built.
        XiaomiBillingController.setIsAutoConsumeAsync(false);
        XiaomiBillingController.setSkus(inappIDs, subIDs);
        xiaomiBillingController = XiaomiBillingController.getInstance();
        xiaomiBillingController.addOnXiaomiBillingListener(activity, xiaomiBillingListener);
        xiaomiBillingController.build(activity);
    }

    public void payPayment(Activity activity, String paySkuId, String payLoad) {
        HZSDKLog.d("xiaomi pay:" + paySkuId);
        this.activity = activity;
        if (xiaomiBillingController == null) {
            return;
        }
        // payLoad is passed through unchanged. The result arrives asynchronously at the listener
        // registered in initPayments.
        xiaomiBillingController.purchaseInApp(activity, paySkuId, payLoad);
    }

    public void paySubs(Activity activity, String paySkuId, String payLoad) {
        this.activity = activity;
        if (xiaomiBillingController == null) {
            return;
        }

        xiaomiBillingController.purchaseSubs(activity, paySkuId, payLoad);
    }

    public void queryPurchasesInApp(Activity activity) {
        this.activity = activity;
        if (xiaomiBillingController == null) {
            return;
        }

        HZSDKLog.d("获取已经内购的商品 重新验证");

        // For in-app items, each owned purchase is re-sent as a receipt with the final flag false,
        // whereas onPurchaseSuccess passes true.
        xiaomiBillingController.queryPurchasesInApp(activity, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // A null result or any non-zero response code is dropped without logging, and a
                // null list also ends the callback.
                if (billingResult != null && billingResult.getResponseCode() == 0) {
                    if (list == null) {
                        return;
                    }
                    for (Purchase purchase : list) {
                        HZSDKLog.d("purchase details = " + String.format(Locale.getDefault(), "skuid:%s purchaseToken:%s", purchase.getSkus().get(0), purchase.getPurchaseToken()));

                        XiaomiPayReceipt xiaomiPayReceipt = new XiaomiPayReceipt();
                        // Only the first SKU of a purchase is used, so getSkus() must be non-empty
                        // or get(0) throws.
                        xiaomiPayReceipt.productId = purchase.getSkus().get(0);
                        xiaomiPayReceipt.productToken = purchase.getPurchaseToken();

                        xiaomiPay.requestPayReceipt(activity, xiaomiPayReceipt, false);
                    }
                }
            }
        });

        // Runs independently of the in-app query. Each owned subscription is consumed by token
        // instead of being sent for a receipt.
        xiaomiBillingController.queryPurchasesSubs(activity, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult != null && billingResult.getResponseCode() == 0) {
                    if (list == null) {
                        return;
                    }
                    for (Purchase purchase : list) {
                        HZSDKLog.d("purchase details = " + String.format(Locale.getDefault(), "subs skuid:%s purchaseToken:%s", purchase.getSkus().get(0), purchase.getPurchaseToken()));
                        consumeSubsSku(activity, purchase.getPurchaseToken());
                    }
                }
            }
        });
    }

    /**
     * Matches the exact SKU in the in-app list first, then in subscriptions, so an ID present in
     * both returns the in-app entry. Returns null before init or when neither cached list has the
     * ID.
     */
    public SkuDetails getSkuDetails(String productId) {
        if (xiaomiBillingController == null) {
            return null;
        }
        if (inAppSKUSDetailsList != null) {
            for (SkuDetails skuDetail : inAppSKUSDetailsList) {
                if (skuDetail.getSku().equals(productId)) {
                    return skuDetail;
                }
            }
        }

        if (subsSKUSDetailsList != null) {
            for (SkuDetails skuDetail : subsSKUSDetailsList) {
                if (skuDetail.getSku().equals(productId)) {
                    return skuDetail;
                }
            }
        }
        return null;
    }

    public String getPaymentPrice(String productId) {
        SkuDetails skuDetails = getSkuDetails(productId);
        if (skuDetails != null) {
            // Micros are divided by one million, so micros "1990000" with code USD gives "USD
            // 1.99". A non-numeric micros string makes parseDouble throw.
            return skuDetails.getPriceCurrencyCode() + " " + Double.parseDouble(skuDetails.getPriceAmountMicros()) / 1000000d;
        }
        return "";
    }

    private class OnMyXiaomiBillingListener extends XiaomiBillingListener {
        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onSetupSuccess(boolean isHuaWeiCloudOrder) {
            super.onSetupSuccess(isHuaWeiCloudOrder);
            HZSDKLog.d("内购服务初始化完成");
            // Each successful setup calls XiaomiPay.queryPurchasesInApp.
            xiaomiPay.queryPurchasesInApp();
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases, boolean isHuaWeiCloudOrder) {
            super.onPurchaseSuccess(purchases, isHuaWeiCloudOrder);
            // 表征支付成功
            HZSDKLog.d("购买商品成功");
            for (Purchase purchase : purchases) {
                HZSDKLog.d("purchase details = " + String.format(Locale.getDefault(), "onPurchaseSuccess skuid:%s purchaseToken:%s", purchase.getSkus().get(0), purchase.getPurchaseToken()));

                // subscriptions get no receipt request here
                Boolean isSubs = false;
                // A purchase counts as a subscription only if its first SKU is in the cached
                // subscription list. While that list is still null, every purchase is treated as
                // in-app.
                if (subsSKUSDetailsList != null) {
                    for (SkuDetails skuDetails : subsSKUSDetailsList) {
                        if (skuDetails.getSku().equals(purchase.getSkus().get(0))) {
                            isSubs = true;
                            break;
                        }
                    }
                }

                if (!isSubs) {
                    XiaomiPayReceipt xiaomiPayReceipt = new XiaomiPayReceipt();
                    xiaomiPayReceipt.productId = purchase.getSkus().get(0);
                    xiaomiPayReceipt.productToken = purchase.getPurchaseToken();
                    // Passes true here, where the query path passes false.
                    xiaomiPay.requestPayReceipt(activity, xiaomiPayReceipt, true);
                }
            }
        }

        @Override
        public void onError(XiaomiBillingController.XiaomiBillingListenerTag tag, boolean isHuaWeiCloudOrder) {
            super.onError(tag, isHuaWeiCloudOrder);
            // Only a PURCHASE error shows a toast and closes the loading wheel. Every other tag is
            // just logged.
            switch (tag) {
                case PURCHASE:
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "pay_api_error"));
                    WheelLoading.getInstance().dismiss();
                    HZSDKLog.d("内购发起发生错误");
                    break;
                case SETUP:
                    HZSDKLog.d("内购初始化发生错误");
                    break;
                case COMSUME:
                    HZSDKLog.d("内购完成订单发生错误");
                    break;
                case QUERY:
                    HZSDKLog.d("内购查询发生错误");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onConsumeSuccess(String token, boolean isHuaWeiCloudOrder) {
            super.onConsumeSuccess(token, isHuaWeiCloudOrder);
            HZSDKLog.d("消耗商品成功 purchaseToken:" + token);
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isHuaWeiCloudOrder) {
            super.onQuerySuccess(skuType, skuDetailsList, isHuaWeiCloudOrder);
            HZSDKLog.d("D");
            // A type other than "inapp" or "subs" leaves both caches unchanged but is still logged
            // and reported.
            if (skuType.equals("inapp")) {
                inAppSKUSDetailsList = skuDetailsList;
            } else if (skuType.equals("subs")) {
                subsSKUSDetailsList = skuDetailsList;
            }

            for (SkuDetails skuDetails : skuDetailsList) {
                String details = String.format(Locale.getDefault(), "skuType:%s id:%s price:%s", skuType, skuDetails.getSku(), skuDetails.getPrice());
                // Overwritten for each SKU, so the user's currency ends as the last listed SKU's
                // code. An empty list leaves it unchanged.
                HZData.getInstance().getUserInfo().currency = skuDetails.getPriceCurrencyCode();
                HZSDKLog.d("skuDetails = " + details + " code:" + skuDetails.getPriceCurrencyCode() + " price:" + Double.parseDouble(skuDetails.getPriceAmountMicros()) / 1000000d);
            }
            // Every completed query is reported to SDKAgent with its SKU type, whichever type it
            // was.
            SDKAgent.getInstance().onInAppQuerySuccess(skuType);
        }

        @Override
        public void onFail(XiaomiBillingController.XiaomiBillingListenerTag tag, int code, boolean isHuaWeiCloudOrder) {
            super.onFail(tag, code, isHuaWeiCloudOrder);
            HZSDKLog.d("内购操作失败:" + tag.name() + " responseCode = " + code);
            // Unlike onError, every failure tag closes the loading wheel and is forwarded to
            // SDKAgent as a recharge-failed error carrying the tag name and response code.
            WheelLoading.getInstance().dismiss();
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, "操作失败:" + tag.name() + " responseCode = " + code);
        }

    }

    public void consumeSku(Activity activity, String purchaseToken) {
        this.activity = activity;
        if (xiaomiBillingController == null) {
            return;
        }

        // Consumes an in-app purchase by token, and the outcome comes back through the listener.
        xiaomiBillingController.consumeAsync(activity, purchaseToken);
    }

    public void consumeSubsSku(Activity activity, String purchaseToken) {
        this.activity = activity;
        if (xiaomiBillingController == null) {
            return;
        }

        // Subscription counterpart of consumeSku, called for each owned subscription found by
        // queryPurchasesInApp.
        xiaomiBillingController.consumeSubsAsync(activity, purchaseToken);
    }
}
