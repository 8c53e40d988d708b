/*
 * Posts the name and ID number the player typed to the API's idCard path, along with the login
 * token that BaseController adds, so a player must already be logged in. A null reply counts as a
 * network failure, and a non-zero code shows the server's msg. A zero code updates the player's pi
 * and then calls onSuccess.
 */
package com.sytavel.sdk.controller;

import android.app.Activity;

import com.sytavel.hzcommon.utils.HttpUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.sdk.SDKApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证: sends the player's name and ID number for the logged-in account.
 */
public class IdCardController extends BaseController {
    public static IdCardController sInstance;

    public static IdCardController getInstance() {
        if (sInstance == null) {
            sInstance = new IdCardController();
        }
        return sInstance;
    }

    /**
     * cb must not be null, because both outcomes call it directly.
     */
    public void requestIdCard(final Activity activity, String name, String idCard, final RequestCallback cb) {
        mActivity = activity;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("idCard", idCard);
        httpPost(SDKApi.getApiUrl() + "idCard", map, new HttpUtil.Callback() {
            @Override
            public void onResponse(JSONObject json) throws Exception {
                if (json == null) {
                    networkFail(activity);
                    cb.onFaild();
                } else if (json.getInt("code") != 0) {
                    ToastUtil.showToast(activity, json.optString("msg"));
                    cb.onFaild();
                } else {
                    // If the reply has no pi field, the current pi is kept; a reply of just
                    // {"code":0} leaves pi unchanged.
                    getUserInfo().pi = json.optString("pi", getUserInfo().pi);
                    cb.onSuccess();
                }
            }
        });
    }
}
