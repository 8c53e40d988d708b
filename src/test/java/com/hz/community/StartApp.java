/*
 * Runs the whole app once under Robolectric and prints each stage instead of asserting. It starts
 * MainActivity through StartTest.start, calls SdkModule.login, fills the form with
 * SdkModuleTest.playerLogsIn, then calls loginRole and usercenter, printing after each step the
 * SDK windows on screen via screens. Every step waits with StartTest.await on the same conditions
 * the tests use. Since await never fails, a step that never completes just continues after about 5
 * s, and the printout shows the state that was reached. The ApiStubServer's request log is printed
 * last.
 */
package com.hz.community;

import static com.hz.community.StartTest.await;
import static com.hz.community.StartTest.find;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytavel.apistub.ApiStubServer;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzplatform.HZPlatform;

import io.dcloud.application.DCloudApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn -q -B test -Dtest=StartApp), not a test: under Robolectric, with the API stand-in
 * server as HZ_HostUrl, it launches MainActivity and does the uni-app page's part: SdkModule.login, loginRole, usercenter.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // DCloudApplication.modules is printed to show which plugin names requireNativePlugin can
        // find.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", uni-app modules registered: " + DCloudApplication.modules);
        MainActivity activity = StartTest.start();
        UserInfo user = HZData.getInstance().getUserInfo();
        System.out.println("HZ_HostUrl (API stand-in server): " + HZPlatform.getInstance().getDevelopInfo().get("HZ_HostUrl"));
        // gameDeviceId is already positive here, because start waited for the device registration
        // answer.
        System.out.println("SDK inited: " + HZPlatform.getInstance().isInitSdk + ", game " + user.gameId + ", channel " + user.channel
                + ", device id " + user.deviceInfo.deviceId + ", gameDeviceId from the server " + user.gameDeviceId);
        SdkModule module = (SdkModule) activity.requireNativePlugin("SdkModule");

        Object[] answer = new Object[1];
        // The assignment inside the print stores the data and prints it in one step; answer is the
        // flag polled below.
        module.login(data -> System.out.println("SdkModule.login callback <- " + (answer[0] = data)));
        // Waiting for the form before printing makes the printout show it; playerLogsIn then
        // registers the account and fills the form.
        await(() -> find("btn_login") != null);
        System.out.println("after SdkModule.login, showing:" + screens(activity));
        System.out.println("the player logs in as ayla01 on the form");
        SdkModuleTest.playerLogsIn();
        await(() -> answer[0] != null);
        System.out.println("logged in: userId " + user.userId + ", showing:" + screens(activity));

        module.loginRole(7, "Ayla");
        // The role request is sent asynchronously, so its body is printed only once the server has
        // recorded one.
        await(() -> ApiStubServer.lastBody("role") != null);
        System.out.println("SdkModule.loginRole(7, \"Ayla\") -> server role endpoint got " + ApiStubServer.lastBody("role"));

        module.usercenter();
        await(() -> find(v -> v instanceof WebView) != null);
        System.out.println("after SdkModule.usercenter, showing:" + screens(activity));
        // Lists the request paths the server recorded since start reset it.
        System.out.println("server requests: " + ApiStubServer.requests());
    }

    /** Each SDK window or dialog over the activity: its visible views with ids, texts and web page URLs. */
    static String screens(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (View root : StartTest.windows()) {
            // The activity's own decor view is skipped, so only windows and dialogs the SDK added
            // over it are described.
            if (root != activity.getWindow().getDecorView()) {
                sb.append("\n  window ").append(root.getClass().getSimpleName()).append(':');
                describe(root, sb);
            }
        }
        // An empty builder means the SDK showed nothing over the activity; the leading space
        // follows the "showing:" prefix.
        return sb.length() == 0 ? " nothing" : sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        // An invisible view is skipped with its whole subtree, since children of a hidden group
        // cannot be seen either.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that have no resource entry; such views get no
            // name, but their children are still walked.
            try {
                sb.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
                // Only non-empty texts are appended, as name="text".
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    sb.append("=\"").append(((TextView) v).getText()).append('"');
                }
            } catch (Exception e) {
                // an id made in code
            }
        }
        if (v instanceof WebView) {
            // Robolectric's shadow reports the last URL handed to the WebView, not what it
            // rendered.
            sb.append(" web page ").append(shadowOf((WebView) v).getLastLoadedUrl());
        }
        // The walk is depth-first, with children in index order, so the printout follows the
        // layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
