/*
 * Static wrapper around the HZPlatform singleton. init keeps the activity, turns test mode off,
 * initialises the platform and installs a listener. That listener records the user ID and reports
 * login results to whichever callback login stored last. login, loginRole and userCenter then
 * forward to the platform, so init must have run first. All state lives in static fields, so only
 * one activity and one pending login callback are held at a time.
 */
package com.hz.community;

import android.app.Activity;

import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;

public class SdkHelper {
    private static Activity _activity;
    /**
     * Empty until onLoginSuccess stores an ID, and then holds the latest one. getUID returns it as
     * is.
     */
    private static String uid="";

    private static SDKCallback loginCallBack;

    public static void init(Activity activity) {
        _activity = activity;

        HZPlatform.getInstance().isTest = false;
        HZPlatform.getInstance().init(_activity);
        HZPlatform.getInstance().setSDKListener(new IHZSDKListener() {

            // The stored callback stays after a failure, so a retry on the form still reaches it.
            @Override
            public void onLoginFail(int code, String msg) {
                if (loginCallBack != null) {
                    loginCallBack.onFaild();
                }
            }

            @Override
            public void onLoginSuccess(String userID) {
                // Set before the callback fires, so getUID called inside onSuccess already returns
                // the new ID.
                uid = userID;
                if (loginCallBack != null) {
                    loginCallBack.onSuccess();
                }
            }

            @Override
            public void onSdkFail(int code, String msg) {
                HZSDKLog.d(msg);
            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onPaySuccess(String oid) {
            }

            @Override
            public void onPaySuccess2(String oid, int price) {

            }

            @Override
            public void onInAppQuerySuccess(String oid) {
            }

            @Override
            public void onUpdateLanguage(String language) {
                //语言切换成功
            }

        });
    }

    public static String getUID(){
        return uid;
    }

    public static void login(SDKCallback callBack) {
        // A second login call replaces the stored callback, so an earlier caller is not notified.
        loginCallBack = callBack;
        HZPlatform.getInstance().login(_activity);
    }

    public static void loginRole(int id, String name) {
        GameRole role = new GameRole();
        role.setRoleId(id);
        role.setRolename(name);
        // Only id and name vary. The role is always reported with level 1 on server "1".
        role.setLevel(1);
        role.setServer("1");
        HZPlatform.getInstance().loginRole(role);
    }

    public static void userCenter() {
        HZPlatform.getInstance().showAccountCenter("feedback");
    }


    public static interface SDKCallback {
        public void onSuccess();
        public void onFaild();
    }
}
