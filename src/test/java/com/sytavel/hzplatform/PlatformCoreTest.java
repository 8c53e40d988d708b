/*
 * Tests the platform core under Robolectric: the shipped config building every plugin, config
 * entries it cannot use being skipped, HZActivity's lifecycle and SDK events reaching SDKAgent and
 * the game's listener, logout, and game calls made before init. The tests share singletons such as
 * HZPlatform, HZData, SDKAgent and the plugin holders, so each test sets the fields it depends on
 * (isInitSdk, context, userPlugin) before acting. Fakes are java.lang.reflect.Proxy instances that
 * record into calls; JUnit makes a new instance per test, so each test starts with calls empty.
 */
package com.sytavel.hzplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZPush;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;
import com.sytavel.hzplatform.plugin.IUser;
import com.sytavel.sdk.controller.BaseController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformCoreTest {
    private final List<String> calls = new ArrayList<>();

    /** A user plugin that records what reaches it. */
    private IUser recordingUser() {
        // Records each method name. isSupportMethod answers true, so a caller goes on to the call
        // it guards; every other method returns null.
        return (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class[]{IUser.class}, (p, m, a) -> {
            calls.add(m.getName());
            return m.getName().equals("isSupportMethod") ? true : null;
        });
    }

    @Test
    public void shippedConfigLoadsAndBuildsEveryPlugin() {
        // The Application (manifest) has loaded the shipped config through HZApplicationDelegate.
        HZPlatform platform = HZPlatform.getInstance();
        // Channel 1, game id 1001 and the empty CPS admin id come from the shipped config that the
        // Application loaded at start.
        assertEquals(1, platform.getChannel());
        assertEquals(1001, platform.getGameID());
        assertEquals("", HZPlatform.getCpsAdminId());
        // Clearing isInitSdk and pointing HZ_HostUrl at the stub server lets init run in full.
        // Afterwards each plugin holder has the class the config names, and isInitSdk is true.
        platform.isInitSdk = false;
        platform.getDevelopInfo().put("HZ_HostUrl", ApiStubServer.start());
        platform.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("SDKUser", HZUser.getInstance().userPlugin.getClass().getSimpleName());
        assertEquals("GooglePay", HZPay.getInstance().payPlugin.getClass().getSimpleName());
        assertEquals("GoogleReview", HZReview.getInstance().reviewPlugin.getClass().getSimpleName());
        assertEquals("SDKShare", HZShare.getInstance().sharePlugin.getClass().getSimpleName());
        assertEquals("SDKAnalytics", HZAnalytics.getInstance().analyticsPlugin.getClass().getSimpleName());
        assertEquals("SDKAds", HZAds.getInstance().adsPlugin.getClass().getSimpleName());
        assertEquals("Push", HZPush.getInstance().pushPlugin.getClass().getSimpleName());
        assertEquals("SDKIDCard", HZIDCard.getInstance().idCardPlugin.getClass().getSimpleName());
        assertEquals(3, HZTrack.getInstance().modules.size());
        assertTrue(platform.isInitSdk);
    }

    @Test
    public void configEntriesItCannotUseAreSkipped() throws Exception {
        PluginFactory factory = new PluginFactory();
        // Params give numbers as strings. The four plugin entries are a type 12, one with no name,
        // a Pay class that does not exist, and an AppsFlyer module with no devKey param.
        factory.loadPluginInfo(new JSONObject("{params:{HZ_GameID:'7', CPS_AdminID:'a9'}, plugins:["
                + "{type:12, name:'x.Y'}, {type:1}, {type:2, name:'no.such.Pay'}, {type:7, name:'com.sytavel.track.AppsFlyer'}]}"));
        // JSONObject.getInt converts the string '7' to 7.
        assertEquals(7, factory.sdkParams.getInt("HZ_GameID"));
        assertEquals(2, factory.plugins.size());
        assertNull(factory.initPlugin(2, Object.class));       // class missing
        assertTrue(factory.initTrackModules().isEmpty());       // AppsFlyer without its devKey
        assertNull(factory.initPlugin(3, Object.class));       // none named
    }

    @Test
    public void activityLifecycleAndEventsReachSdkAgent() {
        SDKAgent agent = SDKAgent.getInstance();
        // Clearing callbacks drops controllers left from earlier use, so only this recording
        // controller hears the lifecycle below.
        agent.callbacks.clear();
        agent.setActivityCallback(new BaseController() {
            public void onCreate() { calls.add("create"); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onRestart() { calls.add("restart"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onUserLeaveHint() { calls.add("leave"); }
            public void onActivityResult(int req, int res, Intent data) { calls.add("result" + req); }
            public void onRequestPermissionResult(int req, String[] p, int[] g) { calls.add("perm" + req); }
        });
        HZPlatform.getInstance().isInitSdk = true;
        HZPlatform.getInstance().context = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildActivity(HZActivity.class).setup().destroy();   // a second screen closes: the SDK stays inited
        assertTrue(HZPlatform.getInstance().isInitSdk);
        calls.clear();
        ActivityController<HZActivity> ac = Robolectric.buildActivity(HZActivity.class).setup();
        // context now names this activity, so its destroy clears isInitSdk. The destroy above left
        // it set, because it ran while context was another activity.
        HZPlatform.getInstance().context = ac.get();
        ac.get().onActivityResult(5, Activity.RESULT_OK, null);
        ac.get().onRequestPermissionsResult(6, new String[0], new int[0]);
        // Robolectric's controller calls start after restart, as a device does, which is why start
        // is listed twice below.
        ac.userLeaving().pause().stop().restart().stop().destroy();
        assertEquals("[create, start, resume, result5, perm6, leave, pause, stop, restart, start, stop, destroy]", calls.toString());
        assertFalse(HZPlatform.getInstance().isInitSdk);

        List<String> events = new ArrayList<>();
        // The listener proxy records each method together with its arguments, for example
        // onPaySuccess2[gem_100, 199]. The list therefore shows each agent event reaching the game
        // unchanged.
        HZPlatform.getInstance().setSDKListener((IHZSDKListener) Proxy.newProxyInstance(IHZSDKListener.class.getClassLoader(),
                new Class[]{IHZSDKListener.class}, (p, m, a) -> events.add(m.getName() + (a == null ? "" : java.util.Arrays.toString(a)))));
        agent.onLoginSuccess("42");
        agent.onPaySuccess2("gem_100", 199);
        agent.onSdkFail(-301, "x");
        assertEquals("[onLoginSuccess[42], onPaySuccess2[gem_100, 199], onSdkFail[-301, x]]", events.toString());
    }

    @Test
    public void logoutDropsTokenRoleAndFloatBall() {
        // The recording plugin lets the test see logout call hideFloatBall.
        HZUser.getInstance().userPlugin = recordingUser();
        HZData.getInstance().setTokenData("tok");
        HZData.getInstance().getUserInfo().userId = "42";
        HZData.getInstance().setGameRole(new GameRole());
        HZPlatform.getInstance().logout();
        // Logout leaves the token and user id as empty strings, not null, and sets the role to
        // null.
        assertEquals("", HZData.getInstance().getTokenData());
        assertEquals("", HZData.getInstance().getUserInfo().userId);
        assertNull(HZData.getInstance().getGameRole());
        assertTrue(calls.contains("hideFloatBall"));
    }

    @Test
    public void gameCallsBeforeInitShowTipsAndDoNothing() {
        HZPlatform platform = HZPlatform.getInstance();
        platform.isInitSdk = false;
        HZUser.getInstance().userPlugin = recordingUser();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("", platform.getAppLanguage());
        platform.login(activity);
        // Idling the main looper lets the posted tips dialog show so its message can be read. With
        // isInitSdk false, login does not reach the plugin.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请先初始化sdk"));
        platform.showAccountCenter();
        platform.reportRole(new ReportRole());      // the init check never stops a report
        // Neither login nor showAccountCenter reached the plugin as its own call; only
        // isSupportMethod and reportRole did.
        assertEquals("[isSupportMethod, reportRole]", calls.toString());
    }
}
