/*
 * Routes the SDK's Google Play billing through one shared controller. initPayments wires a single
 * OnMyGoogleBillingListener into GoogleBillingController, and the purchase, consume and query
 * methods forward to that controller, doing nothing until it exists. Results come back on the
 * listener, which stores the in-app and subscription SkuDetails lists, hands owned and new in-app
 * purchases to GooglePay.requestPayReceipt, consumes owned subscriptions, and reports failures
 * through SDKAgent. Every public entry point overwrites the shared activity field, and the
 * listener uses whichever activity was stored last for toasts and receipt requests.
 */
package com.sytavel.googlesdk.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.sytavel.googlesdk.GooglePay;
import com.sytavel.googlesdk.GooglePayReceipt;
import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.view.WheelLoading;

import java.util.List;
import java.util.Locale;

/**
 * Pay支付
 * <p>
 * 针对Google Pay
 */
public class GooglePayController {

    public static GooglePayController sInstance;
    /**
     * Creates the single instance lazily with a double check, so only the first caller holding the
     * class lock constructs it.
     */
    public static GooglePayController getInstance() {
        if (sInstance == null) {
            synchronized (GooglePayController.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each public method below overwrites this field, so a callback that arrives later uses the
     * activity stored most recently, not the activity of the call that started it.
     */
    public Activity activity;

    public GooglePay googlePay;

    public GoogleBillingController googleBillingController;
    public GoogleBillingListener googleBillingListener;
    /**
     * Only onQuerySuccess fills these two lists, so each stays null until its SKU query succeeds;
     * getSkuDetails and onPurchaseSuccess skip a null list as if it were empty.
     */
    public List<SkuDetails> inAppSKUSDetailsList;//内购商品列表
    public List<SkuDetails> subsSKUSDetailsList;//订阅商品列表

    /**
     * 初始化支付通道
     */
    public void initPayments(GooglePay googlePay, Activity activity, String[] skus,String[] subsSkus) {
        // activity and googlePay are updated on every call, but the listener check below lets the
        // rest run only once: a second call neither registers again nor applies its new skus and
        // subsSkus.
        this.activity = activity;
        this.googlePay = googlePay;
        if (null != googleBillingListener) {
            return;
        }
        googleBillingListener = new OnMyGoogleBillingListener();
        // 关闭自动二次消耗
        GoogleBillingController.setIsAutoConsumeAsync(false);
        GoogleBillingController.setSkus(skus, subsSkus);

        googleBillingController = GoogleBillingController.getInstance();
        googleBillingController.addOnGoogleBillingListener(activity, googleBillingListener);
        googleBillingController.build(activity);
    }

    /**
     * 查询拥有当前已购清单
     */
    public void queryPurchasesInApp(final Activity activity) {
        this.activity = activity;
        // Returns quietly when initPayments has not run yet, so no query is made and nothing is
        // verified or consumed.
        if (googleBillingController == null)
            return;
        //刷新当前已购列表
        HZSDKLog.d("获取已经内购的商品 重新验证");

        // Owned in-app purchases are re-sent for receipt checking with false as the last argument,
        // while owned subscriptions go to consumeSubsSku instead; only the first SKU of each
        // purchase is used as productId.
        googleBillingController.queryPurchasesInApp(activity, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // A null result, a code other than OK, or a null list is ignored without logging.
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (Purchase purchase : list) {
                            HZSDKLog.d("purchase details = " + String.format(
                                    Locale.getDefault(),
                                    "skuid:%s purchaseToken:%s",
                                    purchase.getSkus().get(0),
                                    purchase.getPurchaseToken()
                            ));
                            GooglePayReceipt googlePayReceipt = new GooglePayReceipt();
                            googlePayReceipt.productId = purchase.getSkus().get(0);
                            googlePayReceipt.productToken = purchase.getPurchaseToken();
                            googlePay.requestPayReceipt(activity, googlePayReceipt, false);
                        }
                    }
                }
            }
        });
        googleBillingController.queryPurchasesSubs(activity, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list != null) {
                        for (Purchase purchase : list) {
                            HZSDKLog.d("purchase details = " + String.format(
                                    Locale.getDefault(),
                                    "subs skuid:%s purchaseToken:%s",
                                    purchase.getSkus().get(0),
                                    purchase.getPurchaseToken()
                            ));
                            consumeSubsSku(activity, purchase.getPurchaseToken());

                        }
                    }
                }
            }
        });
    }

    /**
     * 创建支付参数
     * @param skuid 产品id
     * @param extendValues 三方扩展参数 比如订单号
     */
    public void payPayment(Activity activity, String skuid, String extendValues) {
        // The log comes before the null check, so an attempt is logged even when billing was never
        // initialized and nothing is bought.
        HZSDKLog.d("google pay:" + skuid);
        this.activity = activity;
        if (googleBillingController == null)
            return;
        googleBillingController.purchaseInApp(this.activity, skuid, extendValues);
    }

    /**
     * 创建支付参数
     * @param skuid 产品id
     * @param extendValues 三方扩展参数 比如订单号
     */
    public void paySubs(Activity activity, String skuid, String extendValues) {
        this.activity = activity;
        if (googleBillingController == null)
            return;
        googleBillingController.purchaseSubs(this.activity, skuid, extendValues);
    }

    /**
     * 消耗商品 内购
     */
    public void consumeSku(Activity activity, String purchaseToken) {
        this.activity = activity;
        if (googleBillingController == null)
            return;
        googleBillingController.consumeAsync(activity, purchaseToken);
    }
    /**
     * 消耗商品 订阅
     */
    public void consumeSubsSku(Activity activity, String purchaseToken) {
        this.activity = activity;
        if (googleBillingController == null)
            return;
        googleBillingController.consumeSubsAsync(activity, purchaseToken);
    }

    /**
     * 获取 SKU 商品信息
     */
    public SkuDetails getSkuDetails(String productId) {
        // Returns null while billing is uninitialized, even if the lists are set. The in-app list
        // is searched first, so an id found in both lists returns the in-app entry; an unknown id
        // gives null.
        if (googleBillingController == null)
            return null;
        if (inAppSKUSDetailsList != null) {
            for (SkuDetails skuDetails : inAppSKUSDetailsList) {
                if (skuDetails.getSku().equals(productId))
                    return skuDetails;
            }
        }
        if (subsSKUSDetailsList != null) {
            for (SkuDetails skuDetails : subsSKUSDetailsList) {
                if (skuDetails.getSku().equals(productId))
                    return skuDetails;
            }
        }
        return null;
    }

    /**
     * 获取 SKU 商品价格
     */
    public String getPaymentPrice(String productId) {
        SkuDetails skuDetails = getSkuDetails(productId);
        if (skuDetails != null) {
            // Micros are divided by a double: 4990000 micros with code USD gives "USD 4.99", and
            // 1000000 gives "USD 1.0" because the double is printed as is. An unknown product or
            // uninitialized billing yields an empty string.
            return skuDetails.getPriceCurrencyCode() + " " + skuDetails.getPriceAmountMicros() / 1000000.00;
        }
        return "";
    }

    /**
     * 谷歌支付通道监听器
     */
    public class OnMyGoogleBillingListener extends GoogleBillingListener {
        /**
         * The private constructor means only GooglePayController can create the listener, as
         * initPayments does.
         */
        private OnMyGoogleBillingListener() {
        }

        @Override
        public void onBillingServiceDisconnected() {
            super.onBillingServiceDisconnected();
        }

        @Override
        public void onSetupSuccess(boolean isHuaWeiCloudOrder) {
            super.onSetupSuccess(isHuaWeiCloudOrder);
            HZSDKLog.d("内购服务初始化完成");
            // After setup succeeds, owned purchases are checked again by handing control to
            // GooglePay's queryPurchasesInApp.
            googlePay.queryPurchasesInApp();
        }

        @Override
        public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList, boolean isHuaWeiCloudOrder) {
            super.onQuerySuccess(skuType, skuDetailsList, isHuaWeiCloudOrder);
            HZSDKLog.d("D");
            // Each result replaces the stored list for its type; any other skuType is still logged
            // and reported but not stored.
            if (skuType.equals(BillingClient.SkuType.INAPP))
                inAppSKUSDetailsList = skuDetailsList;
            else if (skuType.equals(BillingClient.SkuType.SUBS))
                subsSKUSDetailsList = skuDetailsList;

            for (SkuDetails skuDetails : skuDetailsList) {
                String details = String.format(
                        Locale.getDefault(),
                        "skuType:%s id:%s price:%s",
                        skuType,
                        skuDetails.getSku(),
                        skuDetails.getPrice());
                // Each SKU overwrites the shared user currency, so the last entry's code wins, and
                // an empty list leaves the currency unchanged.
                HZData.getInstance().getUserInfo().currency = skuDetails.getPriceCurrencyCode();
                HZSDKLog.d("skuDetails = " + details + " code:" + skuDetails.getPriceCurrencyCode() + " price:" + skuDetails.getPriceAmountMicros() / 1000000.00);
            }
            // SDKAgent is told only after the list is stored, so its handlers can already look
            // products up through getSkuDetails.
            SDKAgent.getInstance().onInAppQuerySuccess(skuType);
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purchaseList, boolean isHuaWeiCloudOrder) {
            super.onPurchaseSuccess(purchaseList, isHuaWeiCloudOrder);
            HZSDKLog.d("购买商品成功");
            // Any exception ends the loop and is discarded, so the remaining purchases get no
            // receipt request.
            try {
                for (Purchase purchase : purchaseList) {
                    HZSDKLog.d("purchase details = " + String.format(
                            Locale.getDefault(),
                            "onPurchaseSuccess skuid:%s purchaseToken:%s",
                            purchase.getSkus().get(0),
                            purchase.getPurchaseToken()
                    ));

                    // A purchase counts as a subscription when its first SKU matches any stored
                    // subscription SkuDetails; with no subscription list yet, every purchase is
                    // treated as in-app. Subscriptions get no receipt request here, and in-app
                    // purchases are sent with true as the last argument, unlike the false used in
                    // queryPurchasesInApp.
                    boolean isSubs = false;
                    if (subsSKUSDetailsList != null)
                    for (SkuDetails skuDetails: subsSKUSDetailsList) {
                        if (skuDetails.getSku().equals(purchase.getSkus().get(0))){
                            isSubs = true;
                            break;
                        }
                    }

                    if (!isSubs){
                        GooglePayReceipt googlePayReceipt = new GooglePayReceipt();
                        googlePayReceipt.productId = purchase.getSkus().get(0);
                        googlePayReceipt.productToken = purchase.getPurchaseToken();
                        googlePay.requestPayReceipt(activity, googlePayReceipt, true);
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isHuaWeiCloudOrder) {
            super.onConsumeSuccess(purchaseToken, isHuaWeiCloudOrder);
            HZSDKLog.d("消耗商品成功 purchaseToken:" + purchaseToken);
        }

        @Override
        public void onFail(GoogleBillingController.GoogleBillingListenerTag tag, int responseCode, boolean isHuaWeiCloudOrder) {
            super.onFail(tag, responseCode, isHuaWeiCloudOrder);
            HZSDKLog.d("内购操作失败:" + tag.name() + " responseCode = " + responseCode);
            // Every failed operation, not only a purchase, hides the loading wheel and is reported
            // as SYTAVEL_SDK_ERROR_RECHARGE_FAILED.
            WheelLoading.getInstance().dismiss();
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_RECHARGE_FAILED, "操作失败:" + tag.name() + " responseCode = " + responseCode);
        }

        @Override
        public void onError(GoogleBillingController.GoogleBillingListenerTag tag, boolean isHuaWeiCloudOrder) {
            super.onError(tag, isHuaWeiCloudOrder);
            String msg = "";
            // Only PURCHASE shows a toast and hides the loading wheel; QUERY, SETUP and COMSUME
            // only log their message, and any other tag returns before logging.
            switch (tag) {
                case PURCHASE:
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "pay_api_error"));
                    WheelLoading.getInstance().dismiss();
                    msg = "内购发起发生错误";
                    break;
                case QUERY:
                    msg = "内购查询发生错误";
                    break;
                case SETUP:
                    msg = "内购初始化发生错误";
                    break;
                case COMSUME:
                    msg = "内购完成订单发生错误";
                    break;
                default:
                    return;
            }
            HZSDKLog.d(msg);
        }
    }


}
