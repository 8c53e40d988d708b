/*
 * Uni-app module that exposes login, loginRole and usercenter to JavaScript, each run on the UI
 * thread and forwarded to SdkHelper.
 */
package com.hz.community;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SdkModule extends UniModule {
    @UniJSMethod(uiThread = true)
    public void login(UniJSCallback callback) {
        SdkHelper.login(new SdkHelper.SDKCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    JSONObject data = new JSONObject();
                    // Reads the ID that SdkHelper stored just before calling onSuccess. The JS
                    // side receives one object with a uid key.
                    data.put("uid", SdkHelper.getUID());
                    callback.invoke(data);
                }
            }

            @Override
            public void onFaild() {

            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void loginRole(int id,String name) {

        SdkHelper.loginRole(id,name);
    }

    @UniJSMethod(uiThread = true)
    public void usercenter() {

        SdkHelper.userCenter();
    }
}
