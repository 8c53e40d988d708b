/*
 * Exercises the SDK's side features end to end: role reporting, rewarded video ads, event tracking
 * to several analytics libraries, push messages, in-app review, sharing, referral codes, and the
 * bridge a SdkWebView page talks through. Each test starts the app with StartTest.start. Page
 * calls are simulated by handing JS prompt messages to the page's WebChromeClient, then reading
 * back either the prompt result or the last javascript: URL the SDK loaded into the page. setUp
 * and tearDown reset static state that the libraries keep across tests. Server effects are checked
 * through ApiStubServer's request counts and last bodies.
 */
package com.hz.community;

import static com.hz.community.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.huawei.hms.analytics.HiAnalytics;
import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.PaymentSuccess;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.push.HZFirebaseMessagingService;
import com.sytavel.sdk.SDKAnalytics;
import com.sytavel.sdk.SDKFee;
import com.sytavel.sdk.controller.LoginController;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.ads.SDKAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Roles, ads, tracking, push, review, share, referral and the page bridge, each from its start (app, page, stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Set by each test from StartTest.start; page() builds on it, so it may only be called after
     * start.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Cleared so that referral handling runs again on the next start instead of reusing an
        // earlier instance.
        SDKFee.instance = null;
        // Emptied so that a referral code stored by an earlier test cannot satisfy this test's
        // waits.
        HZData.getInstance().getUserInfo().recommend = "";
        // Cleared so that reviews recorded by earlier tests do not count against this test's
        // review flow.
        ReviewManager.shown.clear();
    }

    @After
    public void tearDown() {
        // The store referrer is static, so a value changed by a referral test would otherwise leak
        // into later tests.
        InstallReferrerClient.storeReferrer = "utm_source=google-play&utm_medium=organic";
    }

    /** A task page the SDK opened; its prompts come from this address. */
    private static final String PAGE = "https://x.example/task";

    /**
     * A fresh SdkWebView loads PAGE; its inner webView is returned so that prompts can be sent and
     * loaded scripts read on it.
     */
    private WebView page() {
        SdkWebView view = new SdkWebView(activity);
        view.loadUrl(PAGE, "");
        return view.webView;
    }

    private static String prompt(WebView page, String message, String value) {
        String[] answer = new String[1];
        // The handler fires when the SDK confirms the prompt and stores the string it answered
        // with. answer is read right after onJsPrompt returns, so only answers given synchronously
        // are seen; otherwise it stays null.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // message names the bridge call and value carries its argument, as a page's prompt() call
        // would pass them.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, PAGE, message, value, result);
        return answer[0];
    }

    private static void awaitJs(WebView page, String script) {
        // Only the latest loaded URL is watched, so a script followed at once by another is
        // missed; the assert then reports the URL actually found.
        await(() -> script.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(script, shadowOf(page).getLastLoadedUrl());
    }

    private static GameRole role(long id, int level) {
        GameRole r = new GameRole();
        r.setRoleId(id);
        r.setRolename("Kira" + id);
        r.setLevel(level);
        r.setServer("s1");
        return r;
    }

    /** Lets answers that may come arrive (about 0.3 s). */
    private static void settle() {
        // await checks the counter once per round, and the check first passes on its 17th call (at
        // 16 > 15), after 16 rounds of about 20 ms each, or ~0.3 s, whatever the app does.
        int[] n = {0};
        await(() -> n[0]++ > 15);
    }

    private static long sent(String path) {
        // Counts requests on exactly this path; requests() has one entry per request received.
        return ApiStubServer.requests().stream().filter(path::equals).count();
    }

    @Test
    public void rolesSentWithIsLoginButNotTheSameRoleNorWithinTwoSeconds() throws Exception {
        activity = StartTest.start();
        SDKAnalytics analytics = (SDKAnalytics) HZAnalytics.getInstance().analyticsPlugin;
        // loginRole sends with isLogin 1, and the update right after falls within two seconds of
        // it, so only one role request is expected.
        HZPlatform.getInstance().loginRole(role(7, 1));
        HZPlatform.getInstance().updateRole(role(7, 2)); // within 2 s
        await(() -> sent("role") == 1);
        assertEquals(1, ApiStubServer.lastBody("role").getInt("isLogin"));
        assertEquals(7, ApiStubServer.lastBody("role").getLong("roleId"));
        // Moves the last update time back 2000 ms, so the next update counts as more than two
        // seconds later without sleeping.
        analytics.preUpdateRoleTime -= 2000;
        HZPlatform.getInstance().updateRole(role(7, 1)); // same role again
        HZPlatform.getInstance().updateRole(role(7, 2));
        // The count reaches only 2 and the last body has level 2, so of the two updates above,
        // only the level-2 one was sent.
        await(() -> sent("role") == 2);
        assertEquals(0, ApiStubServer.lastBody("role").getInt("isLogin"));
        assertEquals(2, ApiStubServer.lastBody("role").getInt("level"));
        assertEquals(HZData.getInstance().getUserInfo().gameId, ApiStubServer.lastBody("role").getInt("gameId"));
    }

    @Test
    public void pageVideoAdIsReportedShownThenRewardedAndFinishesTask() throws Exception {
        activity = StartTest.start();
        SDKAds ads = (SDKAds) HZAds.getInstance().adsPlugin;
        SDKAnalytics analytics = (SDKAnalytics) HZAnalytics.getInstance().analyticsPlugin;
        WebView page = page();
        prompt(page, "videoAds", "");
        // adRevenueId is set once the ad's show has been reported; the success report must later
        // carry this same id.
        await(() -> analytics.adRevenueId > 0);
        // Advances the main looper's clock by SDKAds.VIDEO_MS, running the ad's timed tasks before
        // the dismiss, which is what earns the reward checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SDKAds.VIDEO_MS));
        ads.showing.dismiss();
        awaitJs(page, "javascript:finishTask()");
        await(() -> sent("adRevenue/success") == 1);
        assertEquals(analytics.adRevenueId, ApiStubServer.lastBody("adRevenue/success").getInt("id"));

        prompt(page, "videoAds", ""); // closed early: shown but no reward
        // A count of 2 means the second show was reported; it is dismissed at once, with no clock
        // advance.
        await(() -> sent("adRevenue/show") == 2);
        ads.showing.dismiss();
        // settle leaves time for a late success report; the counts that follow prove none came and
        // the reward count stayed at 1.
        settle();
        assertEquals(1, sent("adRevenue/success"));
        assertEquals(1, ads.rewarded);
    }

    @Test
    public void everyTrackModuleGetsLoginPurchaseAndPageEventsAppsFlyerOnlyItsIds() throws Exception {
        activity = StartTest.start();
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(activity);
        List<String> hw = HiAnalytics.getInstance(activity).names;
        List<String> af = AppsFlyerLib.getInstance().names;
        // All recorded names, params and values are cleared, so the counts below only see events
        // fired after start.
        for (List<?> l : new List<?>[]{fa.names, fa.params, hw, HiAnalytics.getInstance(activity).params, af, AppsFlyerLib.getInstance().values}) l.clear();
        // Registering a new account also logs the player in, which fires the login events to every
        // library.
        LoginController.getInstance().requestRegister(activity, "tracker1", "pw-1", null);
        await(() -> af.contains("af_login"));
        String uid = HZData.getInstance().getUserInfo().userId;
        // values holds one map per recorded name at the same index, so indexOf on the name finds
        // that event's params; fa.params pairs with fa.names the same way.
        assertEquals(uid, AppsFlyerLib.getInstance().values.get(af.indexOf("af_login")).get("userId"));
        assertEquals(uid, fa.params.get(fa.names.indexOf("hz_login_success")).getString("userId"));
        // Each library must get exactly one login event, not one per code path.
        assertEquals(1, fa.names.stream().filter("hz_login_success"::equals).count());
        assertEquals(1, hw.stream().filter("hz_login_success"::equals).count());

        // A page's analytics prompt forwards its event name to FirebaseAnalytics and HiAnalytics,
        // but not to AppsFlyerLib.
        prompt(page(), "analytics", "hz_task_open");
        assertTrue(fa.names.contains("hz_task_open") && hw.contains("hz_task_open"));
        assertFalse(af.contains("hz_task_open"));

        PaymentSuccess paid = new PaymentSuccess();
        paid.setProductId("gem_100");
        paid.setAmount(75);
        HZTrack.getInstance().trackPurchase(paid);
        HZTrack.getInstance().trackOtherPurchase(paid);
        // Each purchase call fires a plain event and a _7 event, and this checks both across the
        // libraries.
        assertTrue(af.contains("af_purchase") && af.contains("hz_qzf_success"));
        assertTrue(af.contains("af_purchase_7") && af.contains("hz_qzf_success_7"));
        assertEquals(11, fa.params.get(fa.names.indexOf("hz_gfzf_success_7")).getLong("value"));
        assertTrue(fa.names.contains("hz_qzf_success_7") && hw.contains("$CompletePurchase") && hw.contains("hz_qzf_success"));
    }

    @Test
    public void pushTokenLoggedAtStartAndServiceHandlesMessagesAndNewToken() {
        // The log is cleared first, so the token check cannot match a line from an earlier test.
        ShadowLog.clear();
        activity = StartTest.start();
        // The token is logged asynchronously during start, so it is awaited.
        await(() -> logged("Firebase Messaging Token:"));
        assertTrue(logged("Firebase Messaging Token:"));
        // Extras other than from and the gcm.notification keys form the data payload, which the
        // service logs as a map.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("from", "sender-1")
                .putExtra("gift", "g5").putExtra("gcm.notification.body", "Your gift is ready");
        // startCommand hands the intent to the service as a started command; the two services use
        // different start ids.
        Robolectric.buildService(HZFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(logged("data payload: {gift=g5}") && logged("Notification Body: Your gift is ready") && logged("From: sender-1"));
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-2");
        Robolectric.buildService(HZFirebaseMessagingService.class, token).create().startCommand(0, 2);
        assertTrue(logged("Refreshed token: tok-2"));
    }

    private static boolean logged(String part) {
        // Matches any substring of messages logged under the HZSDK tag.
        return ShadowLog.getLogsForTag("HZSDK").stream().anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void pageRateLongFlowAsksForGiftQuickFlowOpensStoreAndReturnIsTimed() throws Exception {
        activity = StartTest.start();
        WebView page = page();
        // The prompt answers "success" at once, while the review dialog shows later on the looper.
        assertEquals("success", prompt(page, "giftTaskRateView", "market://details?id=com.hz.community"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog review = ShadowAlertDialog.getLatestAlertDialog();
        // Waiting 550 ms of wall time before dismissing makes this the long flow, which ends with
        // the gift script and a thanks toast.
        Thread.sleep(550);
        review.dismiss();
        awaitJs(page, "javascript:giftRateTaskReViewShowGet()");
        assertEquals("Thanks for rating us! Your reward is on its way.", ShadowToast.getTextOfLatestToast());

        activity = StartTest.start(); // a new start: quota used, the flow closes at once -> store after 800 ms
        page = page();
        prompt(page, "giftTaskRateView", "market://details?id=com.hz.community");
        // Drops activities started earlier, so the peek below only sees the store launch.
        shadowOf(activity).clearNextStartedActivities();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.hz.community", shadowOf(activity).getNextStartedActivity().getDataString());
        // Leaving, then resuming about 30 ms later, makes the SDK load giftRateTaskCheck with a
        // digits-only argument into the page.
        activity.onUserLeaveHint();
        Thread.sleep(30);
        activity.onResume();
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:giftRateTaskCheck\\('\\d+'\\)"));
    }

    @Test
    public void pageShareTaskPostsToFacebookAndFinishesTaskErrorShowsToast() throws Exception {
        activity = StartTest.start();
        WebView page = page();
        // The task JSON gives the share name, text, icon and link; the link becomes the content
        // URL and the text becomes the quote.
        String task = "{\"name\":\"Invite\",\"text\":\"Play with me\",\"icon\":\"https://x.example/i.png\",\"url\":\"https://x.example/invite\"}";
        assertEquals("success", prompt(page, "goShareTask", task));
        // ShareDialog.shown records every content shown, and its last entry is this share.
        ShareLinkContent shared = (ShareLinkContent) ShareDialog.shown.get(ShareDialog.shown.size() - 1);
        assertEquals("https://x.example/invite", shared.getContentUrl().toString());
        assertEquals("Play with me", shared.getQuote());
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A result carrying a post id counts as a successful share, and the SDK then calls
        // finishTask on the page.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_POST_ID, "post-9"));
        awaitJs(page, "javascript:finishTask()");

        // A new page, so the last-URL check below only sees what this second share loads.
        page = page();
        prompt(page, "goShareTask", task);
        share = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "Session expired"));
        // An error extra is shown as a toast, and the page gets no script, so its last URL is
        // still PAGE.
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void referralFromDynamicLinkAndPageCreatesFeeLink() throws Exception {
        // The invite carries recommend Base64-encoded, and the SDK must decode it back to inv-42.
        String invite = "https://game.example/invite?recommend=" + Base64.encodeToString("inv-42".getBytes(), Base64.NO_WRAP);
        // The dynamic link wraps the invite, URL-encoded, in its link parameter, and start reads
        // it through FirebaseDynamicLinks.
        FirebaseDynamicLinks.clickedBeforeInstall = "https://hz.page.link/?link=" + Uri.encode(invite) + "&apn=com.hz.community";
        activity = StartTest.start();
        await(() -> "inv-42".equals(HZData.getInstance().getUserInfo().recommend));
        HZPlatform.getInstance().loginRole(role(9, 3));
        await(() -> sent("role") == 1);
        // The stored recommend code travels with role reports.
        assertEquals("inv-42", ApiStubServer.lastBody("role").getString("recommend"));

        WebView page = page();
        prompt(page, "createFeeLink", "{\"link\":\"" + invite + "\",\"domainUri\":\"https://hz.page.link\",\"androidPackageName\":\"com.hz.community\",\"iosPackageName\":\"\"}");
        await(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:"));
        // The SDK answers with createFeeLinkCallBack('…') holding the made link, and the regex
        // strips that wrapper.
        String made = shadowOf(page).getLastLoadedUrl().replaceAll("javascript:createFeeLinkCallBack\\('(.*)'\\)", "$1");
        assertTrue(made.startsWith("https://hz.page.link/"));
        // links maps each made short link to the long link it resolves to.
        assertEquals(invite, FirebaseDynamicLinks.getInstance().links.get(made));
        prompt(page, "createFeeLink", "{\"link\":\"" + invite + "\",\"domainUri\":\"hz.page.link\",\"androidPackageName\":\"com.hz.community\",\"iosPackageName\":\"\"}");
        // A domainUri without a scheme makes no link, and the callback gets an empty string.
        awaitJs(page, "javascript:createFeeLinkCallBack('')");

        SDKFee.instance = null; // opened again from a link whose recommend is not Base64: logged, the referral stays
        FirebaseDynamicLinks.clickedBeforeInstall = "https://hz.page.link/?link=" + Uri.encode("https://game.example/invite?recommend=abcde") + "&apn=com.hz.community";
        activity = StartTest.start();
        settle();
        // settle leaves time for the link to be read, and the code from the first link must
        // survive it.
        assertEquals("inv-42", HZData.getInstance().getUserInfo().recommend);
    }

    @Test
    public void referralFromInstallReferrerUnlessConfigNamesCpsAdmin() {
        // The store referrer carries hzrecommend Base64-encoded, among other parameters.
        InstallReferrerClient.storeReferrer = "utm_source=ad&hzrecommend=" + Base64.encodeToString("inv-7".getBytes(), Base64.NO_WRAP);
        activity = StartTest.start();
        await(() -> "inv-7".equals(HZData.getInstance().getUserInfo().recommend));
        assertEquals("inv-7", HZData.getInstance().getUserInfo().recommend);

        SDKFee.instance = null;
        HZData.getInstance().getUserInfo().recommend = "";
        // With CPS_AdminID in the develop info, the next start takes that id as the recommend
        // code, whatever the referrer says.
        HZPlatform.getInstance().getDevelopInfo().put("CPS_AdminID", "cps-77");
        activity = StartTest.start();
        settle();
        assertEquals("cps-77", HZData.getInstance().getUserInfo().recommend);
    }

    @Test
    public void pageBridgeVersionOrderOpenWebViewUrlShareFileChooserAndClose() throws Exception {
        activity = StartTest.start();
        SdkWebView view = new SdkWebView(activity);
        view.loadUrl(PAGE, "");
        WebView page = view.webView;
        // getSdkVersion answers synchronously with the version as a string.
        assertEquals("20", prompt(page, "getSdkVersion", ""));
        prompt(page, "zfOrderNo", "Z100");
        // zfOrderNo only stores the order number on the chrome client.
        assertEquals("Z100", view.chromeClient.zfOrderNo);

        prompt(page, "openWebView", "{\"url\":\"https://x.example/kf\",\"func\":\"kfClosed\"}");
        // openWebView opens a second WebView in its own window, found here as any WebView other
        // than the first page.
        WebView second = (WebView) StartTest.find(v -> v instanceof WebView && v != page);
        assertEquals("https://x.example/kf", shadowOf(second).getLastLoadedUrl());
        prompt(second, "backGame", "");
        // backGame on the second page calls, on the opening page, the func named in the
        // openWebView JSON.
        assertEquals("javascript:kfClosed()", shadowOf(page).getLastLoadedUrl());

        prompt(page, "openUrl", "https://x.example/news");
        assertEquals("https://x.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        prompt(page, "systemShare", "Join me");
        // systemShare starts a chooser whose wrapped intent carries the shared text.
        assertEquals("Join me", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        Uri[][] picked = new Uri[1][];
        // A null result becomes an empty array, so "nothing chosen" differs from "never called",
        // which leaves picked[0] null.
        ValueCallback<Uri[]> chooser = uris -> picked[0] = uris == null ? new Uri[0] : uris;
        String perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        view.chromeClient.onShowFileChooser(page, chooser, null);
        // Without storage permission, the chooser asks for it under request code 101; a denial
        // shows a toast and answers the callback with nothing chosen.
        activity.onRequestPermissionsResult(101, new String[]{perm}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Photo access was refused, so no picture can be chosen", ShadowToast.getTextOfLatestToast());
        assertEquals(0, picked[0].length);
        shadowOf(activity.getApplication()).grantPermissions(perm);
        // With the permission granted, the chooser starts a pick activity directly, and the URI in
        // its result is passed to the callback.
        view.chromeClient.onShowFileChooser(page, chooser, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", picked[0][0].toString());

        prompt(page, "close", "");
        // A close prompt from the page closes the SdkWebView and clears its isOpen flag.
        assertFalse(view.isOpen);
    }
}
