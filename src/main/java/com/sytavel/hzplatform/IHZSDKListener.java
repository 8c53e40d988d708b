/*
 * Callbacks the game implements to hear SDK events. SDKAgent calls them only while a listener is
 * set and drops them otherwise.
 */
package com.sytavel.hzplatform;

/**
 * The game's listener for SDK events (HZPlatform.setSDKListener).
 */
public interface IHZSDKListener {
    void onLoginFail(int code, String msg);

    void onLoginSuccess(String userID);

    void onSdkFail(int code, String msg);

    void onSwitchAccount();

    void onPaySuccess(String productId);

    void onPaySuccess2(String productId, int amount);

    void onInAppQuerySuccess(String msg);

    void onUpdateLanguage(String language);
}
