/*
 * Runs the pay flows end to end. setUp fills the billing client's store with products priced in
 * micros and clears the pay singletons so each test starts with fresh controllers. It then logs
 * payer1 in through the form and afterwards records only pay-related callbacks as strings in
 * events. Each test calls pay, approves or cancels in the store, and checks toasts, dialogs, the
 * bodies ApiStubServer received and the recorded events. shippedConfig reloads the plugin config
 * after every test, because some tests swap the pay plugin.
 */
package com.hz.community;

import static com.hz.community.StartTest.await;
import static com.hz.community.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sytavel.apistub.ApiStubServer;
import com.sytavel.googlesdk.pay.GoogleBillingController;
import com.sytavel.googlesdk.pay.GooglePayController;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.sdk.SDKApi;
import com.sytavel.sdk.view.WheelLoading;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pay jobs as a game runs them through HZPlatform after the player logged in on the form; the player pays in the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    private MainActivity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BillingClient.resetStore();
        // Prices are in micros: 1990000 / 1000000 = 1.99, which getPaymentPrice shows as "USD
        // 1.99".
        BillingClient.addProduct("gem_100", BillingClient.SkuType.INAPP, 1990000, "USD");
        BillingClient.addProduct("gem_500", BillingClient.SkuType.INAPP, 4990000, "USD");
        BillingClient.addProduct("vip_month", BillingClient.SkuType.SUBS, 9990000, "USD");
        GooglePayController.sInstance = null; // the game process starts anew
        GoogleBillingController.instance = null;
        activity = StartTest.start();
        SdkModuleTest.register("payer1", "secret77");
        HZPlatform.getInstance().login(activity);
        await(() -> find("et_username") != null);
        ((EditText) find("et_username")).setText("payer1");
        ((EditText) find("et_password")).setText("secret77");
        find("btn_login").performClick();
        // Waits for the token rather than for the form, because pay needs the token.
        await(() -> !TextUtils.isEmpty(HZData.getInstance().getTokenData()));
        // Set after login so login callbacks are not recorded; each string carries the values
        // checked later, for example onSdkFail(-401, msg) becomes "fail:-401:msg".
        HZPlatform.getInstance().setSDKListener(new IHZSDKListener() {
            public void onLoginFail(int code, String msg) { }
            public void onLoginSuccess(String userID) { }
            public void onSdkFail(int code, String msg) { events.add("fail:" + code + ":" + msg); }
            public void onSwitchAccount() { }
            public void onPaySuccess(String productId) { events.add("paid:" + productId); }
            public void onPaySuccess2(String productId, int amount) { events.add("paid2:" + productId + ":" + amount); }
            public void onInAppQuerySuccess(String msg) { events.add("query:" + msg); }
            public void onUpdateLanguage(String language) { }
        });
    }

    @After
    public void shippedConfig() {
        // Without this, a test that loaded an edited config would leave the next test on XiaomiPay
        // or SDKPay.
        PluginFactory.getInstance().loadPluginInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * The tests use product type 1 for the subscription and 0 for products.
     */
    private Payment pay(String productId, int amount, int type) {
        Payment p = new Payment();
        p.setProductId(productId);
        p.setAmount(amount);
        p.setProductType(type);
        // nanoTime gives every order a different out order number.
        p.setOutOrderNo("G" + System.nanoTime());
        p.setServer("s1");
        p.setRoleId(7);
        p.setRolename("Ayla");
        HZPlatform.getInstance().pay(activity, p);
        return p;
    }

    /** The player pays in the store as soon as its purchase screen is up. */
    private Purchase approve() {
        Purchase[] bought = new Purchase[1];
        // approvePurchase returns null until a purchase screen is waiting, so the wait keeps
        // trying; the assignment inside it keeps the purchase to return.
        await(() -> (bought[0] = BillingClient.approvePurchase()) != null);
        return bought[0];
    }

    private void awaitEvent(String event) {
        await(() -> events.contains(event));
        // The message lists every recorded event when the expected one is missing.
        assertTrue(events.toString(), events.contains(event));
    }

    private String text(String name) {
        // Expected toasts are looked up by resource name, so the checks follow the app's own text.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static List<Purchase> ownedInApp() {
        List<Purchase> list = new ArrayList<>();
        // Collects the owned in-app purchases the query reports; an empty list means every one was
        // consumed.
        GoogleBillingController.getInstance().queryPurchasesInApp(null, (r, l) -> list.addAll(l));
        return list;
    }

    @Test
    public void initPaymentsQueriesPricesInMicros() {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_500"}, new String[]{"vip_month"});
        // One query event arrives for each type asked for.
        assertTrue(events.contains("query:inapp") && events.contains("query:subs"));
        assertEquals("USD 1.99", HZPlatform.getInstance().getPaymentPrice("gem_100"));
        assertEquals("USD 9.99", HZPlatform.getInstance().getPaymentPrice("vip_month"));
        // An id the store never returned gets an empty price.
        assertEquals("", HZPlatform.getInstance().getPaymentPrice("gem_999"));
    }

    /** No subscriptions asked for: the purchase still gets its receipt (it used to be dropped). */
    @Test
    public void storePayIsVerifiedThenConsumed() throws Exception {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_500"}, null);
        pay("gem_100", 199, 0);
        // The server order ("pay") is made before the store screen opens.
        await(() -> ApiStubServer.lastBody("pay") != null);
        assertFalse(events.contains("paid:gem_100")); // nothing is paid before the player approves
        Purchase purchase = approve();
        awaitEvent("paid:gem_100");
        JSONObject receipt = ApiStubServer.lastBody("receipt/google");
        assertEquals(purchase.getPurchaseToken(), receipt.getString("productToken"));
        assertEquals("google", ApiStubServer.lastBody("pay").getString("mode"));
        assertEquals(text("pay_success"), ShadowToast.getTextOfLatestToast());
        // After a verified receipt the purchase is consumed, so nothing stays owned.
        assertTrue(ownedInApp().isEmpty());
    }

    @Test
    public void unknownSkuAndAmountOver2500AreRefusedBeforeAnOrder() {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_500"}, null);
        // An id missing from initPayments is refused with gpay_tips1 before any order is made.
        pay("gem_999", 199, 0);
        await(() -> text("gpay_tips1").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text("gpay_tips1"), ShadowToast.getTextOfLatestToast());
        // 2501 is over the limit and gets gpay_tips2; 2500 below passes, so the limit itself is
        // allowed.
        pay("gem_500", 2501, 0);
        await(() -> text("gpay_tips2").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text("gpay_tips2"), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertFalse(ApiStubServer.requests().contains("pay"));
        pay("gem_500", 2500, 0);
        await(() -> ApiStubServer.requests().contains("pay"));
        assertTrue(ApiStubServer.requests().contains("pay"));
    }

    @Test
    public void refusedReceiptIsRetriedByThePlayerOrLater() {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_500"}, null);
        // The server refuses the next receipt once.
        ApiStubServer.failNext("receipt/google", 1);
        pay("gem_100", 199, 0);
        approve();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The failed receipt reports -401 to the game and opens a dialog titled receipt1.
        assertTrue(events.contains("fail:-401:订单验证失败"));
        assertEquals(text("receipt1"), shadowOf(dialog).getTitle().toString());
        // The positive button sends the receipt again at once; this time it is accepted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitEvent("paid:gem_100");

        ApiStubServer.failNext("receipt/google", 1);
        pay("gem_500", 499, 0);
        approve();
        // Waits for a new dialog, not the one left from the first purchase.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitEvent("paid:gem_500"); // queued, then sent again by the timed retry
    }

    @Test
    public void subscriptionIsBoughtInTheStoreEvenWhenWebPayIsSet() {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, new String[]{"vip_month"});
        // "1" sends products to the web page, but a subscription is still bought in the store.
        ApiStubServer.setOfficial("1");
        pay("vip_month", 999, 1);
        Purchase purchase = approve();
        assertEquals("vip_month", purchase.getSkus().get(0));
        assertNull(find(v -> v instanceof WebView));
        // Not acknowledged yet; the restore test shows it acknowledged after a restart.
        assertFalse(purchase.isAcknowledged());
    }

    /** The game starts again with a paid purchase whose receipt never got through, and a subscription. */
    @Test
    public void restoreVerifiesOwnedPurchasesAndAcknowledgesSubscriptions() {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, new String[]{"vip_month"});
        pay("vip_month", 999, 1);
        Purchase subs = approve();
        // The gem_100 receipt fails once, which leaves that purchase owned and unverified.
        ApiStubServer.failNext("receipt/google", 1);
        pay("gem_100", 199, 0);
        approve();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clearing the singletons and isInitSdk, then calling init again, plays the game starting
        // anew.
        GooglePayController.sInstance = null;
        GoogleBillingController.instance = null;
        HZPlatform.getInstance().isInitSdk = false;
        HZPlatform.getInstance().init(activity);
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, new String[]{"vip_month"});
        // The restore sends the owned purchase's receipt, then consumes it and acknowledges the
        // subscription.
        awaitEvent("paid:gem_100");
        assertTrue(ownedInApp().isEmpty());
        assertTrue(subs.isAcknowledged());
    }

    /** The page makes its order, reports it (zfOrderNo), the player pays there and the page closes. */
    private void payOnWebPage(Payment p) throws Exception {
        await(() -> find(v -> v instanceof WebView) != null);
        WebView web = (WebView) find(v -> v instanceof WebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL must carry the login token and the product id.
        assertTrue(url, url.contains("payCenter/pay?token=" + HZData.getInstance().getTokenData()) && url.contains("productId=" + p.getProductId()));
        Map<String, Object> order = new HashMap<>();
        order.put("productId", p.getProductId());
        order.put("amount", p.getAmount());
        String[] orderNo = new String[1];
        // Makes the order the way the page would, with the login token, and takes orderNo from the
        // JSON reply.
        HttpUtil.httpPost(SDKApi.getApiUrl() + "pay", HZData.getInstance().getTokenData(), order, json -> orderNo[0] = json.getString("orderNo"));
        await(() -> orderNo[0] != null);
        JsPromptResult result = new JsPromptResult(r -> { });
        // The page hands its order number to the SDK, so the SDK can check that order when the
        // page closes.
        web.getWebChromeClient().onJsPrompt(web, url, "zfOrderNo", orderNo[0], result);
        // Marks the order paid on the server; true means the order was found.
        assertTrue(ApiStubServer.payOrder(orderNo[0]));
        // Closing the page is what lets the SDK check the order and report onPaySuccess2 with the
        // amount.
        web.getWebChromeClient().onJsPrompt(web, url, "close", "", result);
    }

    @Test
    public void webPayEndsInPaySuccess2AfterThePageCloses() throws Exception {
        // "1" sends the payment to the web page instead of the store.
        ApiStubServer.setOfficial("1");
        Payment p = pay("gem_500", 499, 0);
        payOnWebPage(p);
        awaitEvent("paid2:gem_500:499");
        assertNull(find(v -> v instanceof WebView));
    }

    @Test
    public void payChoiceOffersGooglePayOrTheWebPage() throws Exception {
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_500"}, null);
        // "2" shows a choice between the store and the web page.
        ApiStubServer.setOfficial("2");
        pay("gem_100", 199, 0);
        await(() -> find("official_text") != null);
        // The label names the store of the pay plugin in use.
        assertEquals("Google Pay", ((TextView) find("official_text")).getText().toString());
        find("official_btn").performClick();
        approve();
        awaitEvent("paid:gem_100");

        Payment p = pay("gem_500", 499, 0);
        await(() -> find("other_btn") != null);
        find("other_btn").performClick();
        payOnWebPage(p);
        awaitEvent("paid2:gem_500:499");
    }

    /** Another build: the config names XiaomiPay; the player picks Xiaomi Pay and pays in its store. */
    @Test
    public void xiaomiBuildPaysInTheXiaomiStore() throws Exception {
        String config = new String(activity.getAssets().open("hzsdk_config.json").readAllBytes(), "UTF-8");
        // The shipped config with only the pay plugin's class name swapped.
        PluginFactory.getInstance().loadPluginInfo(new JSONObject(config.replace("com.sytavel.googlesdk.GooglePay", "com.sytavel.xiaomisdk.XiaomiPay")));
        // isInitSdk false makes init run again and load the new plugin.
        HZPlatform.getInstance().isInitSdk = false;
        HZPlatform.getInstance().init(activity);
        // This store is separate from the one setUp filled.
        com.xiaomi.billingclient.api.BillingClient.resetStore();
        // 4990000 micros gives "USD 4.99".
        com.xiaomi.billingclient.api.BillingClient.addProduct("gem_100", "inapp", 4990000, "USD");
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, null);
        assertEquals("USD 4.99", HZPlatform.getInstance().getPaymentPrice("gem_100"));
        ApiStubServer.setOfficial("2");
        pay("gem_100", 499, 0);
        await(() -> find("official_text") != null);
        assertEquals("Xiaomi Pay", ((TextView) find("official_text")).getText().toString());
        find("official_btn").performClick();
        com.xiaomi.billingclient.api.Purchase[] bought = new com.xiaomi.billingclient.api.Purchase[1];
        await(() -> (bought[0] = com.xiaomi.billingclient.api.BillingClient.approvePurchase()) != null);
        awaitEvent("paid:gem_100");
        // The receipt carries the token of the purchase the player approved, and the order is made
        // with mode xiaomi.
        assertEquals(bought[0].getPurchaseToken(), ApiStubServer.lastBody("receipt/xiaomi").getString("productToken"));
        assertEquals("xiaomi", ApiStubServer.lastBody("pay").getString("mode"));
    }

    /** Another build: the config names SDKPay, which has no store: prices are empty and pay goes to the web page. */
    @Test
    public void sdkPayBuildPaysOnTheWebPage() throws Exception {
        String config = new String(activity.getAssets().open("hzsdk_config.json").readAllBytes(), "UTF-8");
        PluginFactory.getInstance().loadPluginInfo(new JSONObject(config.replace("com.sytavel.googlesdk.GooglePay", "com.sytavel.sdk.SDKPay")));
        HZPlatform.getInstance().isInitSdk = false;
        HZPlatform.getInstance().init(activity);
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, null);
        // With no store, the price is always empty.
        assertEquals("", HZPlatform.getInstance().getPaymentPrice("gem_100"));
        ApiStubServer.setOfficial("1");
        Payment p = pay("gem_100", 199, 0);
        payOnWebPage(p);
        awaitEvent("paid2:gem_100:199");
    }

    @Test
    public void billingFailuresReachTheGame() {
        // With billing unavailable, setup fails and the game hears -400 with the SETUP stage and
        // response code 3.
        BillingClient.setAvailable(false);
        HZPlatform.getInstance().initPayments(new String[]{"gem_100"}, null);
        assertTrue(events.toString(), events.contains("fail:-400:操作失败:SETUP responseCode = 3"));
        BillingClient.setAvailable(true);
        // Fresh controllers, so the next initPayments connects again with the store available.
        GooglePayController.sInstance = null;
        GoogleBillingController.instance = null;
        HZPlatform.getInstance().initPayments(new String[]{"gem_100", "gem_700"}, null);
        pay("gem_700", 699, 0); // the game sells it, the store does not
        // The store returned no details for gem_700, so pay is refused with pay_api_error.
        await(() -> text("pay_api_error").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text("pay_api_error"), ShadowToast.getTextOfLatestToast());
        pay("gem_100", 199, 0);
        // cancelPurchase cancels the waiting purchase screen; the wait repeats until one was there
        // to cancel.
        await(() -> BillingClient.cancelPurchase());
        assertTrue(events.toString(), events.contains("fail:-400:操作失败:PURCHASE responseCode = 1"));
        // The wheel is gone after the failure.
        assertFalse(WheelLoading.isShow);
    }
}
