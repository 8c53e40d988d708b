/*
 * Handles every way a player logs in: name and password, a new registration, or a third-party id.
 * Each request is posted to the SDK API with the game id, channel and device id added. All three
 * share one reply handler. On a null reply or a non-zero code it shows a toast, tracks a failure
 * event and tells SDKAgent. On a zero code it stores the token and user fields in HZData, saves
 * the account to the local list, tells the caller and SDKAgent, tracks the login and may open the
 * ID check. Binding has its own handler and changes no login state.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.SDKApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录: account login, register, third-party login and binding against the SDK's API.
 */
public class LoginController extends BaseController {
    public static LoginController sInstance;

    public static LoginController getInstance() {
        if (sInstance == null) {
            sInstance = new LoginController();
        }
        return sInstance;
    }

    /**
     * A new map is built on each call, so the fields added per request never carry over from one
     * request to the next.
     */
    private Map<String, Object> deviceParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gameId", getUserInfo().gameId);
        map.put("channel", getUserInfo().channel);
        map.put("gameDeviceId", getUserInfo().gameDeviceId);
        return map;
    }

    public void requestLogin(Activity activity, String userName, String passWord, RequestCallback cb) {
        Map<String, Object> map = deviceParams();
        map.put("userName", userName);
        map.put("password", passWord);
        // This account is what onLoginSuccess saves to the local list, and there its user name is
        // replaced by the userName the server sends back.
        request(activity, "login", map, new UserAccount(UserAccount.UserAccountType.SYTAVEL, userName, passWord, userName, ""), cb);
    }

    /**
     * A saved account: by name and password, or by its third-party id (kept as its token).
     */
    public void requestLogin(Activity activity, UserAccount account, RequestCallback cb) {
        // A SYTAVEL account is replayed with its saved name and password. Any other type posts its
        // saved token as thirdId straight to thirdLogin, without opening the provider's sign-in
        // again.
        if (account.getAccountType() == UserAccount.UserAccountType.SYTAVEL) {
            requestLogin(activity, account.getUserName(), account.getPassWord(), cb);
        } else {
            requestLoginWithType(activity, account.getAccountType(), account.getToken(), account.getThirdName(), cb);
        }
    }

    public void requestRegister(Activity activity, String userName, String passWord, RequestCallback cb) {
        Map<String, Object> map = deviceParams();
        map.put("userName", userName);
        map.put("password", passWord);
        // Registration uses the same handler as login; the register flag set in request only
        // decides which track events fire.
        request(activity, "register", map, new UserAccount(UserAccount.UserAccountType.SYTAVEL, userName, passWord, userName, ""), cb);
    }

    public void requestLoginWithType(Activity activity, UserAccount.UserAccountType type, String thirdId, String thirdName, RequestCallback cb) {
        Map<String, Object> map = deviceParams();
        // The type is sent as the enum constant's name; for example, UserAccountType.HUAWEI is
        // sent as "HUAWEI".
        map.put("type", type.name());
        map.put("thirdId", thirdId);
        map.put("thirdName", thirdName);
        // The saved third-party account has an empty name and password and keeps thirdId in the
        // token slot, which is what requestLogin(activity, account, cb) reads back.
        request(activity, "thirdLogin", map, new UserAccount(type, "", "", thirdName, thirdId), cb);
    }

    /**
     * Binding sends no device fields, tracks no events and leaves HZData's token and user fields
     * alone. cb may be null.
     */
    public void requestBindWithType(final Activity activity, UserAccount.UserAccountType type, String thirdId, String thirdName, final RequestCallback cb) {
        mActivity = activity;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type.name());
        map.put("thirdId", thirdId);
        map.put("thirdName", thirdName);
        httpPost(SDKApi.getApiUrl() + "bind", map, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                if (json == null) {
                    networkFail(activity);
                } else if (json.getInt("code") != 0) {
                    ToastUtil.showToast(activity, json.optString("msg"));
                } else {
                    ToastUtil.showToast(activity, ResourceHelper.getStringById(activity, "bind_success"));
                    if (cb != null) cb.onSuccess();
                    return;
                }
                if (cb != null) cb.onFaild();
            }
        });
    }

    private void request(final Activity activity, final String path, Map<String, Object> params, final UserAccount account, final RequestCallback cb) {
        mActivity = activity;
        // This flag is the only thing that tells the shared reply handler whether to track
        // register events or login events.
        final boolean register = "register".equals(path);
        // The start event is tracked for registration as well as for login.
        HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_LOGIN_START);
        httpPost(SDKApi.getApiUrl() + path, params, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                if (json == null || json.getInt("code") != 0) {
                    // A null reply maps to SYTAVEL_SDK_ERROR_NETWORK with the network_error
                    // string. Otherwise the server's own code and msg go to the toast and to
                    // SDKAgent.onLoginFail.
                    int code = json == null ? HZConstants.SYTAVEL_SDK_ERROR_NETWORK : json.getInt("code");
                    String msg = json == null ? ResourceHelper.getStringById(activity, "network_error") : json.optString("msg");
                    ToastUtil.showToast(activity, msg);
                    HZTrack.getInstance().trackEvent(register ? HZConstants.SYTAVEL_SDK_EVENT_REGIS_FAIL : HZConstants.SYTAVEL_SDK_EVENT_LOGIN_FAIL);
                    SDKAgent.getInstance().onLoginFail(code, msg);
                    if (cb != null) cb.onFaild();
                    return;
                }
                onLoginSuccess(activity, json, account, register, cb);
            }
        });
    }

    private void onLoginSuccess(Activity activity, JSONObject json, UserAccount account, boolean register, RequestCallback cb) throws Exception {
        // The token is stored first, so every later httpPost and httpGet sends it, including the
        // bind and idCard requests. token and userId are required, because getString throws if
        // either is missing, while userName and pi fall back to an empty string.
        HZData.getInstance().setTokenData(json.getString("token"));
        UserInfo info = getUserInfo();
        info.userId = json.getString("userId");
        info.loginUserName = json.optString("userName");
        info.pi = json.optString("pi");
        account.setUserName(info.loginUserName);
        // The account is saved only after its user name has been set to the server's userName.
        UserAccountUtil.addUserAccountList(activity, account);
        HZSDKLog.d("登录成功 userId:" + info.userId);
        // The caller's onSuccess runs before SDKAgent.onLoginSuccess and before the login
        // tracking.
        if (cb != null) cb.onSuccess();
        SDKAgent.getInstance().onLoginSuccess(info.userId);
        if (register) {
            HZTrack.getInstance().trackEvent(HZConstants.SYTAVEL_SDK_EVENT_REGIS_SUCCESS);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", info.userId);
        map.put("accountType", account.getAccountName());
        HZTrack.getInstance().trackLogin(map);
        // An idCard value of 1 in the reply opens the ID check as the last step. If the field is
        // absent, optInt gives 0 and no check is opened.
        if (json.optInt("idCard") == 1) {
            HZIDCard.getInstance().show();
        }
    }
}
