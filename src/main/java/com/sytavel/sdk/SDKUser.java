/*
 * Implements the user plugin on top of the SDK's own views. login chooses between auto-login and
 * the login form from the saved account list. The account center opens a web page built from the
 * login token and user info held by HZData. The float ball is kept in one field, so only one shows
 * at a time. Views are built on the activity HZPlatform currently holds, falling back to the one
 * passed at construction.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.view.View;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.IUser;
import com.sytavel.sdk.view.AutoLoginView;
import com.sytavel.sdk.view.FloatBallView;
import com.sytavel.sdk.view.LoginView;
import com.sytavel.sdk.view.SdkWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The user plugin: login screens, account center, float ball and the role report to the game server.
 */
public class SDKUser implements IUser {
    public Activity activity;
    public FloatBallView floatBall;

    public SDKUser(Activity activity) {
        this.activity = activity;
    }

    /** The activity HZPlatform was last handed (login(activity) sets it), else the one the plugin was built with. */
    private Activity activity() {
        return HZPlatform.getInstance().context != null ? HZPlatform.getInstance().context : activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returning true for any name means HZUser never skips a call to this plugin.
        return true;
    }

    /**
     * With a saved account the auto-login countdown, else the login form.
     */
    @Override
    public void login() {
        if (UserAccountUtil.getLastUserAccount(activity()) != null) {
            new AutoLoginView(activity());
        } else {
            new LoginView(activity());
        }
    }

    /**
     * The login form with only the given ways (HZConstants.LoginTypeEnum ordinals) besides the account form.
     */
    @Override
    public void login(int[] loginModes) {
        // The modes are stored before the form is built, even when they are empty, so HZData
        // always holds the last request.
        HZData.getInstance().setLoginModes(loginModes);
        LoginView view = new LoginView(activity());
        if (loginModes == null || loginModes.length == 0) {
            return;
        }
        // Button order must match the LoginTypeEnum ordinals, since buttons[i] is kept only when
        // ordinal i is requested; modes {2} keep googleBtn alone. The enum needs at least four
        // values for wanted[i] to stay in range.
        View[] buttons = {view.huaweiBtn, view.facebookBtn, view.googleBtn, view.twitterBtn};
        boolean[] wanted = new boolean[HZConstants.LoginTypeEnum.values().length];
        for (int mode : loginModes) {
            // Out-of-range modes are ignored rather than treated as errors.
            if (mode >= 0 && mode < wanted.length) wanted[mode] = true;
        }
        boolean any = false;
        for (int i = 0; i < buttons.length; i++) {
            if (!wanted[i]) buttons[i].setVisibility(View.GONE);
            // any reads each button's actual visibility, so a button the view had already hidden
            // stays hidden and does not count.
            any |= buttons[i].getVisibility() == View.VISIBLE;
        }
        // vkBtn has no entry in the button list and is hidden whenever modes are given.
        view.vkBtn.setVisibility(View.GONE);
        // The whole other-login row hides when no third-party button is left visible, e.g. when
        // the modes name none of ordinals 0 to 3.
        view.otherLayout.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reportRole(ReportRole role) {
        // The report is sent with the current token; the response is only logged, and no result
        // reaches the game.
        HttpUtil.httpPost(SDKApi.getApiUrl() + "reportRole", HZData.getInstance().getTokenData(), role.getParams(), new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) {
                HZSDKLog.d("reportRole:" + json);
            }
        });
    }

    /**
     * The user-center page for the logged-in player, opened at linkId when one is given.
     */
    @Override
    public void showAccountCenter(String linkId) {
        String token = HZData.getInstance().getTokenData();
        // Without a token, nothing opens and the game gets onSdkFail with
        // SYTAVEL_SDK_ERROR_NOT_LOGIN instead.
        if (token == null || token.isEmpty()) {
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
            return;
        }
        UserInfo info = HZData.getInstance().getUserInfo();
        // isTest picks the test user-center address, and both addresses come from BuildConfig.
        String base = HZPlatform.getInstance().isTest ? BuildConfig.TEST_USER_CENTER_URL : BuildConfig.USER_CENTER_URL;
        try {
            // Only gameName and linkId are URL-encoded, with a null in either becoming empty;
            // token, lang, theme and gameId go in as they are. The random v makes every URL
            // unique.
            String url = base + "?token=" + token + "&lang=" + info.lang + "&theme=" + info.theme + "&gameId=" + info.gameId
                    + "&gameName=" + URLEncoder.encode(info.gameName == null ? "" : info.gameName, "UTF-8")
                    + "&linkId=" + URLEncoder.encode(linkId == null ? "" : linkId, "UTF-8") + "&v=" + Math.random();
            new SdkWebView(activity()).loadUrl(url, ResourceHelper.getStringById(activity(), "user_center"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }
    }

    @Override
    public void showFloatBall(int x, int y) {
        // Removing the old ball first keeps at most one on screen and in floatBall.
        hideFloatBall();
        floatBall = new FloatBallView(activity(), x, y);
    }

    @Override
    public void hideFloatBall() {
        if (floatBall != null) {
            // Clearing the field makes a second hide a no-op.
            floatBall.removeAllWindow();
            floatBall = null;
        }
    }
}
