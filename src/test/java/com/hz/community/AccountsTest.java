/*
 * Drives the account flows end to end under Robolectric. Each test starts the app's activity, logs
 * out and records every IHZSDKListener callback as a string in events. It then opens SDK screens
 * through HZPlatform, finds views by id name or by predicate with StartTest.find, types and
 * clicks, and waits with await for asynchronous work. Finally it checks toasts, saved accounts,
 * the bodies ApiStubServer received and the recorded callbacks. Provider sign-ins are answered by
 * feeding a result for the SignInActivity that the click started.
 */
package com.hz.community;

import static com.hz.community.SdkModuleTest.register;
import static com.hz.community.StartTest.await;
import static com.hz.community.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.sdk.view.WheelLoading;
import com.sytavel.sdk.view.item.LoginSwitchAccountItem;
import com.sytavel.sdk.view.item.LoginSwitchAccountItemAdd;
import com.sytavel.signinstub.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The account jobs from their start: HZPlatform calls, the SDK's screens, the sign-in stand-ins, the API stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private MainActivity activity;
    /**
     * Each callback is stored as its method name, plus ":" and the first argument when it has any;
     * for example onLoginSuccess("u1") gives "onLoginSuccess:u1" and onSwitchAccount() gives
     * "onSwitchAccount".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = StartTest.start();
        // Logging out first keeps a token or user from an earlier test from changing which screen
        // login opens.
        HZData.getInstance().logout();
        // A dynamic proxy handles every listener method the same way, so a callback added to the
        // interface is recorded without changing this test.
        HZPlatform.getInstance().setSDKListener((IHZSDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IHZSDKListener.class}, (p, m, a) -> events.add(m.getName() + (a == null ? "" : ":" + a[0]))));
    }

    private void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * Submits the login form and waits only until it closes; it does not itself check that the
     * login succeeded.
     */
    private void loginOnForm(String name, String password) {
        HZPlatform.getInstance().login(activity, new int[0]);
        await(() -> find("btn_login") != null);
        type("et_username", name);
        type("et_password", password);
        find("btn_login").performClick();
        // The form closing is taken as the end of the login; later steps in the callers need the
        // token it leaves.
        await(() -> find("btn_login") == null);
    }

    private String loggedIn() {
        // Read after login, because userId is only set once a user is logged in.
        return "onLoginSuccess:" + HZData.getInstance().getUserInfo().userId;
    }

    private void awaitToast(String text) {
        // The assertion repeats the condition so that a mismatch is reported with both the
        // expected and the actual toast text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The player answers the provider's sign-in screen the last click opened. */
    private void answerSignIn(int resultCode, String id, String name) {
        // Takes the next activity started for result, so each call uses up one sign-in start; the
        // class check catches a click that opened something else.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // A null id sends no data, as a cancelled sign-in does; otherwise SignInActivity.result
        // builds data carrying the id and name.
        shadowOf(activity).receiveResult(started.intent, resultCode, id == null ? null : SignInActivity.result(id, name));
        // Waiting until the wheel is gone lets the request started by this result finish before
        // the caller checks anything.
        await(() -> !WheelLoading.isShow);
    }

    /** The user-center page calls the SDK through a JS prompt. */
    private static String prompt(WebView page, String message, String value) {
        String[] answer = new String[1];
        // The receiver runs when the SDK confirms the prompt and copies its answer out; if the SDK
        // never confirms, prompt returns null.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // The page origin passed is the user-center URL from BuildConfig; a prompt from any other
        // origin is ignored, as accountCenterPageCallsReachTheSdk checks.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, com.sytavel.sdk.BuildConfig.USER_CENTER_URL, message, value, result);
        return answer[0];
    }

    private WebView openAccountCenter(String linkId) {
        HZPlatform.getInstance().showAccountCenter(linkId);
        return (WebView) find(v -> v instanceof WebView);
    }

    private static View ball() {
        // The ball is recognised as an ImageView whose layout params are
        // WindowManager.LayoutParams.
        return find(v -> v instanceof ImageView && v.getLayoutParams() instanceof WindowManager.LayoutParams);
    }

    @Test
    public void loginFormRefusesEmptyAndWrongPasswordThenLogsIn() throws Exception {
        // Creates the account on the server before the form is used.
        register("ayla01", "secret77");
        HZPlatform.getInstance().login(activity);
        await(() -> find("btn_login") != null);
        // Empty fields are refused on the spot, so the toast can be checked without waiting.
        find("btn_login").performClick();
        assertEquals("Please enter account and password", ShadowToast.getTextOfLatestToast());
        type("et_username", "ayla01");
        type("et_password", "wrong");
        find("btn_login").performClick();
        awaitToast("wrong password");
        assertNotNull(find("btn_login"));
        // A wrong password leaves the form open and reports onLoginFail to the game with code 3.
        assertTrue(events.contains("onLoginFail:3"));

        type("et_password", "secret77");
        find("btn_login").performClick();
        await(() -> find("btn_login") == null);
        assertEquals("ayla01", ApiStubServer.lastBody("login").getString("userName"));
        assertFalse(HZData.getInstance().getTokenData().isEmpty());
        assertEquals("ayla01", HZData.getInstance().getUserInfo().loginUserName);
        assertTrue(events.contains(loggedIn()));
        // The password is saved with the account, so the next login can fill it in.
        assertEquals("secret77", UserAccountUtil.getLastUserAccount(activity).getPassWord());
    }

    @Test
    public void registerFromFormAndFromAccountList() {
        register("taken", "pw");
        HZPlatform.getInstance().login(activity, new int[0]);
        await(() -> find("btn_register") != null);
        // The first click on btn_register switches the form to register; the clicks after it
        // submit.
        find("btn_register").performClick();
        type("et_username", "taken");
        type("et_password", "pw2");
        find("btn_register").performClick();
        // The name already exists on the server, so the form stays open and the next attempt only
        // needs a new name; the typed password is kept.
        awaitToast("user name already taken");
        type("et_username", "bren02");
        find("btn_register").performClick();
        // A successful register closes the form and logs in, with the new account saved as the
        // last one.
        await(() -> find("btn_register") == null);
        assertEquals("bren02", UserAccountUtil.getLastUserAccount(activity).getUserName());
        assertTrue(events.contains(loggedIn()));

        // the saved-account list's last row opens the register form too
        HZPlatform.getInstance().login(activity, new int[0]);
        await(() -> find("btn_aclist") != null);
        find("btn_aclist").performClick();
        // The list's last row opens the register form in place of the login form.
        find(v -> v instanceof LoginSwitchAccountItemAdd).performClick();
        assertNotNull(find("btn_register"));
        assertNull(find("btn_login"));
    }

    @Test
    public void savedAccountsListPasswordToggleAndForgotPage() {
        // Saved in this order, the later account, new02, is the one the form fills in first.
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccount.UserAccountType.SYTAVEL, "old01", "pw1"));
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccount.UserAccountType.SYTAVEL, "new02", "pw2"));
        HZPlatform.getInstance().login(activity, new int[0]);
        await(() -> find("btn_login") != null);
        assertEquals("new02", ((EditText) find("et_username")).getText().toString());
        find("btn_aclist").performClick();
        // The row is picked by its account's name; the tap fills in that account's password.
        find(v -> v instanceof LoginSwitchAccountItem && "old01".equals(((LoginSwitchAccountItem) v).userAccount.getUserName())).performClick();
        assertEquals("pw1", ((EditText) find("et_password")).getText().toString());
        find("btn_show").performClick();
        // The show button turns the password mask off.
        assertFalse(((EditText) find("et_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        find("btn_forget").performClick();
        String url = shadowOf((WebView) find(v -> v instanceof WebView)).getLastLoadedUrl();
        // The forgot page loads in a WebView whose URL carries the language and the game id.
        assertTrue(url, url.contains("/forgot?lang=") && url.contains("gameId=1001"));
    }

    @Test
    public void autoLoginCountsDownAndFallsBackToTheForm() {
        register("ayla01", "secret77");
        // A saved account that the server knows makes login(activity) open the countdown screen
        // instead of the form.
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccount.UserAccountType.SYTAVEL, "ayla01", "secret77", "ayla01", ""));
        HZPlatform.getInstance().login(activity);
        await(() -> find("btn_switch") != null);
        // The countdown starts at 3 seconds on the login button's label.
        assertEquals("Enter now(3s)", ((TextView) find("btn_login")).getText().toString());
        // Left alone, the countdown ends in a login with no click.
        await(() -> events.contains(loggedIn()));
        assertTrue(events.contains(loggedIn()));
        assertNull(find("btn_switch"));

        // This account was never registered on the server.
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccount.UserAccountType.SYTAVEL, "ghost", "pw", "ghost", ""));
        HZPlatform.getInstance().login(activity);
        await(() -> find("btn_switch") != null);
        find("btn_login").performClick(); // unknown on the server: the form comes back
        await(() -> find("et_username") != null);
        // An unknown account reports code 2, where a wrong password gave code 3.
        assertTrue(events.contains("onLoginFail:2"));
    }

    @Test
    public void thirdPartyLoginsThroughTheirSignInAndCancel() throws Exception {
        // Each row holds the button id, the type name the server is expected to receive and the id
        // the sign-in returns.
        String[][] ways = {{"google_btn", "GOOGLE", "g-71"}, {"fb_btn", "FACEBOOK", "fb-72"}, {"tw_btn", "TWITTER", "73"},
                {"huawei_btn", "HUAWEI", "hw-74"}, {"vk_btn", "VK", "vk-75"}};
        for (String[] way : ways) {
            HZPlatform.getInstance().login(activity, new int[0]);
            await(() -> find(way[0]) != null);
            find(way[0]).performClick();
            // The display name "Player " plus the id is saved as the account's third-party name.
            answerSignIn(Activity.RESULT_OK, way[2], "Player " + way[2]);
            await(() -> find("btn_login") == null);
            assertEquals(way[1], ApiStubServer.lastBody("thirdLogin").getString("type"));
            assertEquals("Player " + way[2], UserAccountUtil.getLastUserAccount(activity).getThirdName());
            assertTrue(events.contains(loggedIn()));
        }
        HZPlatform.getInstance().login(activity, new int[]{3}); // Twitter only
        await(() -> find("tw_btn") != null);
        // When the array names a single way, only that button is shown.
        assertNull(find("google_btn"));
        find("tw_btn").performClick();
        // A cancelled sign-in shows a toast and leaves the login form open.
        answerSignIn(Activity.RESULT_CANCELED, null, null);
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        assertNotNull(find("btn_login"));
    }

    @Test
    public void accountCenterBindsAnotherSignIn() throws Exception {
        register("ayla01", "secret77");
        loginOnForm("ayla01", "secret77");
        WebView page = openAccountCenter("");
        // The value is the ordinal of the UserAccountType to bind; the SDK answers "success" and
        // starts that provider's sign-in.
        assertEquals("success", prompt(page, "bindOpen", String.valueOf(UserAccount.UserAccountType.VK.ordinal())));
        answerSignIn(Activity.RESULT_OK, "vk-88", "Ayla VK");
        // After the bind the SDK reloads the page's data by loading a javascript: URL that calls
        // refresh().
        await(() -> "javascript:refresh()".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("vk-88", ApiStubServer.lastBody("bind").getString("thirdId"));
        assertEquals("Bound successfully", ShadowToast.getTextOfLatestToast());

        // A second bind cancelled at sign-in only shows the cancel toast.
        prompt(page, "bindOpen", String.valueOf(UserAccount.UserAccountType.HUAWEI.ordinal()));
        answerSignIn(Activity.RESULT_CANCELED, null, null);
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountCenterPageCallsReachTheSdk() throws Exception {
        register("ayla01", "secret77");
        loginOnForm("ayla01", "secret77");
        WebView page = openAccountCenter("gift");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page gets the login token and the linkId given to showAccountCenter in its URL.
        assertTrue(url, url.contains("token=" + HZData.getInstance().getTokenData()) && url.contains("linkId=gift"));
        // The page uses the name changPassword; the new password is saved with the last account.
        prompt(page, "changPassword", "newpw9");
        assertEquals("newpw9", UserAccountUtil.getLastUserAccount(activity).getPassWord());
        JsPromptResult refused = new JsPromptResult(r -> { });   // a page of another site it went on to
        // The same call from another origin leaves the saved password unchanged.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://x.example/next", "changPassword", "taken1", refused);
        assertEquals("newpw9", UserAccountUtil.getLastUserAccount(activity).getPassWord());
        prompt(page, "updateLang", "ja_JP");
        // updateLang both tells the game and stores the language in the user info.
        assertTrue(events.contains("onUpdateLanguage:ja_JP"));
        assertEquals("ja_JP", HZData.getInstance().getUserInfo().lang);
        // close removes the page; switchAccount below tells the game and removes it too.
        prompt(page, "close", "");
        assertNull(find(v -> v instanceof WebView));
        page = openAccountCenter("");
        prompt(page, "switchAccount", "");
        assertTrue(events.contains("onSwitchAccount"));
        assertNull(find(v -> v instanceof WebView));
    }

    @Test
    public void floatBallOnlyAfterLoginAndOpensAccountCenter() {
        // Before login the ball is refused with onSdkFail -301 and nothing is shown.
        HZPlatform.getInstance().showFloatBall(10, 20);
        assertTrue(events.contains("onSdkFail:-301"));
        assertNull(ball());
        register("ayla01", "secret77");
        loginOnForm("ayla01", "secret77");
        HZPlatform.getInstance().showFloatBall(10, 20);
        // The x given to showFloatBall becomes the ball's window x.
        assertEquals(10, ((WindowManager.LayoutParams) ball().getLayoutParams()).x);
        ball().performClick();
        assertNotNull(find(v -> v instanceof WebView));
        HZPlatform.getInstance().hideFloatBall();
        assertNull(ball());
    }

    @Test
    public void idCardAskedAfterLoginChecksTheNumber() throws Exception {
        // The server is told to ask for an ID card, so the form appears once the login is done.
        ApiStubServer.setIdCardRequired(true);
        register("ayla01", "secret77");
        loginOnForm("ayla01", "secret77");
        await(() -> find("et_idcard") != null);
        // Empty fields are refused with this toast.
        find("btn_ok").performClick();
        assertEquals("请输入真实信息", ShadowToast.getTextOfLatestToast());
        type("et_name", "张三");
        type("et_idcard", "110105194912310021");
        // This number is refused too: the form stays, with a different toast.
        find("btn_ok").performClick();
        assertNotNull(find("et_idcard"));
        assertFalse(ShadowToast.getTextOfLatestToast().equals("请输入真实信息"));
        // The number ending in X is accepted, closes the form and reaches the server exactly as
        // typed.
        type("et_idcard", "11010519491231002X");
        find("btn_ok").performClick();
        await(() -> find("et_idcard") == null);
        assertEquals("11010519491231002X", ApiStubServer.lastBody("idCard").getString("idCard"));
    }

    @Test
    public void reportRoleReachesTheServer() throws Exception {
        register("ayla01", "secret77");
        loginOnForm("ayla01", "secret77");
        ReportRole role = new ReportRole();
        role.setRoleId(9);
        role.setRolename("Bren");
        role.setServerName("S1");
        HZPlatform.getInstance().reportRole(role);
        // The report is sent asynchronously, so the test waits for the server to have it.
        await(() -> ApiStubServer.lastBody("reportRole") != null);
        assertEquals(9, ApiStubServer.lastBody("reportRole").getInt("roleId"));
        assertEquals("S1", ApiStubServer.lastBody("reportRole").getString("serverName"));
    }
}
