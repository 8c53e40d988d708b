/*
 * Every controller reaches the player's data and the login token through HZData's single instance,
 * so a login stored by one controller is seen by all the others. httpPost and httpGet add whatever
 * token HZData holds at the moment of the call. The lifecycle hooks do nothing here, and
 * subclasses override only the ones they need.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;

import java.util.Map;

/**
 * Base of the SDK's controllers and plugins: the player's data, the API calls with the login token,
 * and the activity lifecycle hooks SDKAgent hands on to every registered controller.
 */
public class BaseController {
    /**
     * Subclasses set this when a request or sign-in starts, so that callbacks arriving later can
     * show toasts on that activity.
     */
    public Activity mActivity;

    /**
     * This is how a request reports back to its caller: onSuccess or onFaild, with the spelling as
     * it stands.
     */
    public interface RequestCallback {
        void onSuccess();

        void onFaild();
    }

    public UserInfo getUserInfo() {
        return HZData.getInstance().getUserInfo();
    }

    public void httpPost(String url, Map<String, Object> params, HttpUtil.Callback cb) {
        // The token is read when the request is sent, not when the controller is built, so it
        // reflects the latest setTokenData.
        HttpUtil.httpPost(url, HZData.getInstance().getTokenData(), params, cb);
    }

    public void httpGet(String url, Map<String, Object> params, HttpUtil.Callback cb) {
        HttpUtil.httpGet(url, HZData.getInstance().getTokenData(), params, cb);
    }

    /**
     * Used when HttpUtil hands back a null reply; it shows the network_error string from the
     * activity's resources.
     */
    public void networkFail(Activity activity) {
        ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "network_error"));
    }

    /**
     * Passes the code and the message on to SDKAgent unchanged.
     */
    public void onSdkFail(int code, String msg) {
        SDKAgent.getInstance().onSdkFail(code, msg);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onUserLeaveHint() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
