/*
 * Shared helpers for the Robolectric tests, plus one test of the app's start. start resets static
 * SDK state and the ApiStubServer, points HZ_HostUrl at that server, launches MainActivity and
 * waits until the device is registered; every other test calls it first. await pumps the main
 * looper between short sleeps, because HTTP answers are posted to it from other threads. The find
 * overloads walk every root view the window manager holds, depth-first, because SDK screens and
 * dialogs are separate windows and not part of the activity's view tree.
 */
package com.hz.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzplatform.HZPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Robolectric has made the Application; set HZ_HostUrl to the stand-in server and launch MainActivity until the device is registered. */
    static MainActivity start() {
        // Clears recorded requests, so lastBody and requests only see traffic from this start.
        ApiStubServer.reset();
        HZPlatform.getInstance().isInitSdk = false; // statics outlive a test: each test starts the SDK anew
        // Clears any role stored by an earlier test, since the HZData singleton outlives it.
        HZData.getInstance().setGameRole(null);
        // Must be set before the activity is built, so that the start's device request reaches
        // ApiStubServer.
        HZPlatform.getInstance().getDevelopInfo().put("HZ_HostUrl", ApiStubServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gameDeviceId turns positive once the registration answer is stored; if it never does,
        // await returns after about 5 s and start returns anyway.
        await(() -> HZData.getInstance().getUserInfo().gameDeviceId > 0);
        return activity;
    }

    /** Runs the main looper until done (HTTP answers arrive on it from other threads), at most ~5 s. */
    static void await(BooleanSupplier done) {
        // 250 rounds of 20 ms give the ~5 s ceiling. The condition is checked before each round,
        // so one that is already true costs only the final idle.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle runs tasks posted by whatever satisfied the condition, or after a timeout;
        // await itself never fails, so the caller's asserts catch a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view in any window (SDK screens are windows and dialogs) that matches, or null. */
    static View find(Predicate<View> match) {
        // Windows are searched in the order the window manager lists them, so when two windows
        // match, the earlier one wins.
        for (View root : windows()) {
            View v = find(root, match);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static List<View> windows() {
        // The shadow window manager keeps every root view that was added, activity decor views and
        // dialogs alike.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    static View find(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for a name that is not in the app's resources.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Only the view's own visibility is tested, not its parents', so hidden views carrying the
        // id are skipped.
        return find(v -> v.getId() == id && v.getVisibility() == View.VISIBLE);
    }

    static View find(View v, Predicate<View> match) {
        // A view is tested before its children, so an outer match wins over nested ones.
        if (match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startInitsSdkFromShippedConfigAndRegistersDevice() throws Exception {
        start();
        // The Application Robolectric created must be the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(HZPlatform.getInstance().isInitSdk);
        JSONObject sent = ApiStubServer.lastBody("device");
        // The device request must carry the develop info's game id, the device id the SDK stored
        // and the build's version name.
        assertEquals(HZPlatform.getInstance().getDevelopInfo().getInt("HZ_GameID"), sent.getInt("gameId"));
        assertEquals(HZData.getInstance().getUserInfo().deviceInfo.deviceId, sent.getString("deviceId"));
        assertEquals(BuildConfig.VERSION_NAME, sent.getString("appVersion"));
    }
}
