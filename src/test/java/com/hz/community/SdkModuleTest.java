/*
 * Drives SdkModule the way the page script calls it. Each test first starts the app through
 * StartTest.start, which resets the ApiStubServer and launches MainActivity, and then fetches the
 * module registered under "SdkModule". Login tests fill the SDK's own login form, whose views are
 * found by id across all windows, after creating the account on the server with register so that
 * the form has an account to log into. Asynchronous answers are written into a one-slot array or a
 * list that an await predicate polls while the main looper is pumped. register and playerLogsIn
 * are static so that StartApp can reuse them.
 */
package com.hz.community;

import static com.hz.community.StartTest.await;
import static com.hz.community.StartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.sdk.SDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each SdkModule method as the page's JS calls it: the module found through its registration, the app started. */
@RunWith(RobolectricTestRunner.class)
public class SdkModuleTest {
    /**
     * Reassigned in setUp for every test, because start resets static SDK state and launches a new
     * activity.
     */
    private SdkModule module;
    /**
     * One-slot holder that the login callback writes into; logIn polls it, so null means no answer
     * yet. It is never cleared within a test.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        // requireNativePlugin returns whatever instance is registered under that name, and the
        // cast fails if that is another class.
        module = (SdkModule) StartTest.start().requireNativePlugin("SdkModule");
    }

    /** An account made on the server, as if on another device. */
    static void register(String name, String password) {
        Map<String, Object> params = new HashMap<>();
        // The account is tied to the gameId the SDK read at start, so register must run after
        // StartTest.start.
        params.put("gameId", HZData.getInstance().getUserInfo().gameId);
        params.put("userName", name);
        params.put("password", password);
        boolean[] done = new boolean[1];
        // The callback only flags completion and never inspects the answer; the await below blocks
        // until it runs, for up to about 5 s.
        HttpUtil.httpPost(SDKApi.getApiUrl() + "register", "", params, json -> done[0] = true);
        await(() -> done[0]);
    }

    /** On the login form that login shows, the player logs in with an account made on the server. */
    static void playerLogsIn() {
        register("ayla01", "secret77");
        // The form exists only after a login call has opened it, so callers must start login
        // first; if it never shows, await gives up and the cast below fails on null.
        await(() -> find("et_username") != null);
        ((EditText) find("et_username")).setText("ayla01");
        ((EditText) find("et_password")).setText("secret77");
        // The click fires the SDK's own login request, and its result arrives later on the main
        // looper.
        find("btn_login").performClick();
    }

    private Object logIn() {
        // The callback is set before the form is filled, since login itself opens the form that
        // playerLogsIn waits for.
        module.login(data -> answer[0] = data);
        playerLogsIn();
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void loginGivesUidAfterThePlayerLogsInOnTheForm() {
        Object data = logIn();
        assertNotNull(HZData.getInstance().getUserInfo().userId);
        // The uid handed back to the page must equal the userId the SDK stored for the logged-in
        // player.
        assertEquals(HZData.getInstance().getUserInfo().userId, ((JSONObject) data).getString("uid"));
    }

    @Test
    public void failedLoginReachesTheHelperCallbackAndARetryStillLogsIn() {
        // got records callbacks in arrival order, so the final string proves the wrong password
        // failed first and the retry on the same form succeeded.
        List<String> got = new ArrayList<>();
        SdkHelper.login(new SdkHelper.SDKCallback() {
            public void onSuccess() { got.add("success"); }
            public void onFaild() { got.add("faild"); }
        });
        register("ayla01", "secret77");
        await(() -> find("et_username") != null);
        ((EditText) find("et_username")).setText("ayla01");
        ((EditText) find("et_password")).setText("wrong");
        find("btn_login").performClick();
        // Waiting for the failure before changing the password keeps the two clicks from
        // overlapping.
        await(() -> !got.isEmpty());
        ((EditText) find("et_password")).setText("secret77");
        find("btn_login").performClick();
        await(() -> got.size() == 2);
        assertEquals("[faild, success]", got.toString());
    }

    @Test
    public void loginRoleReachesTheRoleEndpoint() throws Exception {
        module.loginRole(7, "Ayla");
        // loginRole sends its request asynchronously; lastBody stays null until the server has
        // seen a role request.
        await(() -> ApiStubServer.lastBody("role") != null);
        org.json.JSONObject sent = ApiStubServer.lastBody("role");
        assertEquals(7, sent.getInt("roleId"));
        assertEquals("Ayla", sent.getString("rolename"));
        // A login sends isLogin 1, while later role updates carry 0, as TrackTest checks.
        assertEquals(1, sent.getInt("isLogin"));
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), sent.getString("gameVersion"));
    }

    @Test
    public void usercenterOpensTheUserCenterPage() {
        // usercenter is called after a real login, so the page opens for a logged-in player.
        logIn();
        module.usercenter();
        await(() -> find(v -> v instanceof WebView) != null);
        String url = shadowOf((WebView) find(v -> v instanceof WebView)).getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows which page was loaded.
        assertTrue(url, url.contains("feedback"));
    }
}
