/*
 * Singleton hub that works in two directions. The host activity's lifecycle calls fan out to every
 * registered BaseController in registration order. Plugin-side events go to the one IHZSDKListener
 * the game set. Events that find no listener are dropped, though most of them are still logged.
 */
package com.sytavel.hzplatform.base;

import android.content.Intent;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.sdk.controller.BaseController;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's lifecycle on to every registered controller, and SDK events on to the game's listener.
 */
public class SDKAgent {
    public static SDKAgent instance;
    /**
     * Only one listener is kept: setting another replaces it, and null turns event delivery off.
     */
    public IHZSDKListener listener;
    public List<BaseController> callbacks = new ArrayList<BaseController>();

    public static SDKAgent getInstance() {
        if (instance == null) {
            instance = new SDKAgent();
        }
        return instance;
    }

    public void setSDKListener(IHZSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(BaseController callback) {
        // contains uses equals, so registering the same controller twice still gives one call per
        // event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private List<BaseController> callbacks() {
        // Dispatch iterates over a copy, so a controller that registers another during a callback
        // causes no ConcurrentModificationException; the new one is called from the next event on.
        return new ArrayList<BaseController>(callbacks);
    }

    public void onCreate() {
        for (BaseController c : callbacks()) c.onCreate();
    }

    public void onStart() {
        for (BaseController c : callbacks()) c.onStart();
    }

    public void onResume() {
        for (BaseController c : callbacks()) c.onResume();
    }

    public void onRestart() {
        for (BaseController c : callbacks()) c.onRestart();
    }

    public void onPause() {
        for (BaseController c : callbacks()) c.onPause();
    }

    public void onStop() {
        for (BaseController c : callbacks()) c.onStop();
    }

    public void onDestroy() {
        for (BaseController c : callbacks()) c.onDestroy();
    }

    public void onUserLeaveHint() {
        for (BaseController c : callbacks()) c.onUserLeaveHint();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every controller sees every result, so each one has to check requestCode to pick out its
        // own.
        for (BaseController c : callbacks()) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseController c : callbacks()) c.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onLoginSuccess(String userId) {
        HZSDKLog.d("onLoginSuccess:" + userId);
        // With no listener set, the login result is only logged.
        if (listener != null) listener.onLoginSuccess(userId);
    }

    public void onLoginFail(int code, String msg) {
        HZSDKLog.d("onLoginFail:" + code + " " + msg);
        if (listener != null) listener.onLoginFail(code, msg);
    }

    public void onSdkFail(int code, String msg) {
        HZSDKLog.d("onSdkFail:" + code + " " + msg);
        if (listener != null) listener.onSdkFail(code, msg);
    }

    public void onSwitchAccount() {
        if (listener != null) listener.onSwitchAccount();
    }

    public void onPaySuccess(String productId) {
        HZSDKLog.d("onPaySuccess:" + productId);
        if (listener != null) listener.onPaySuccess(productId);
    }

    public void onPaySuccess2(String productId, int amount) {
        HZSDKLog.d("onPaySuccess2:" + productId + " " + amount);
        if (listener != null) listener.onPaySuccess2(productId, amount);
    }

    public void onInAppQuerySuccess(String msg) {
        if (listener != null) listener.onInAppQuerySuccess(msg);
    }

    public void onUpdateLanguage(String language) {
        if (listener != null) listener.onUpdateLanguage(language);
    }
}
