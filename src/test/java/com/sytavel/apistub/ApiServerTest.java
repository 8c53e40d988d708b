/*
 * Runs SDK network calls against ApiStubServer, a local HTTP stub whose address setUp takes from
 * start(), and checks what was sent and what comes back. setUp drops the HZPlatform and HZData
 * singletons so that getInstance builds fresh ones, attaches the platform to the application and
 * then points its HZ_HostUrl at the stub. Answers come back through the main looper, so each test
 * polls with waitFor.
 */
package com.sytavel.apistub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.SDKAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private String url;

    @Before
    public void setUp() {
        url = ApiStubServer.start();
        ApiStubServer.reset();
        HZPlatform.instance = null;
        HZData.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        HZPlatform.getInstance().onAppAttachBaseContext(app, app);
        HZPlatform.getInstance().getDevelopInfo().put("HZ_HostUrl", url);
    }

    /**
     * Polls up to 1000 times with 5 ms sleeps, about five seconds. Each round idles the main
     * looper, because Robolectric's paused looper runs posted callbacks only when idled. If the
     * condition is still false after that, the assertion fails with "no answer".
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void regisDeviceGetsItsIdFromTheServerAtHostUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HZData.getInstance().init(activity, 1, 12);
        // 0 means no answer yet, -1 means failure, and a positive value is the device id.
        int[] id = {0};
        new SDKAnalytics(activity).regisDevice(new IAnalytics.RegisDeviceCallback() {
            public void onSuccess(int gameDeviceId) {
                id[0] = gameDeviceId;
            }

            public void onFaild() {
                id[0] = -1;
            }
        });
        waitFor(() -> id[0] != 0);
        assertTrue(id[0] > 0);
        assertEquals(id[0], HZData.getInstance().getUserInfo().gameDeviceId);
        JSONObject sent = ApiStubServer.lastBody("device");
        assertEquals(12, sent.getInt("gameId"));
        assertEquals(HZData.getInstance().getUserInfo().deviceInfo.deviceId, sent.getString("deviceId"));
    }

    @Test
    public void deadServerGivesNullOnTheMainThreadAndCallbackFaultsAreCaught() throws Exception {
        int port;
        // Port 0 gives a free port, and the socket closes at once, so nothing is listening there
        // when the post runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        boolean[] called = {false, false};
        HttpUtil.httpPost("http://127.0.0.1:" + port + "/api/device", "t", null, json -> {
            called[0] = true;
            called[1] = json == null && Looper.myLooper() == Looper.getMainLooper();
            // The callback throws after recording its flags; the test passes only if httpPost
            // catches that fault rather than letting it escape.
            throw new IllegalStateException("callback fault");
        });
        waitFor(() -> called[0]);
        assertTrue(called[1]);
    }
}
