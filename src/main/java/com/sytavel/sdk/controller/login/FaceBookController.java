/*
 * Signs a user in with Facebook and hands the result to LoginController, either as a login or as
 * binding Facebook to the current account. login and bind store the callback and activity, lazily
 * register a LoginManager callback on a CallbackManager, and start LoginManager.logIn. The host's
 * activity result must reach onActivityResult so the CallbackManager can deliver the outcome. On
 * success a Graph me request fetches token_for_business and name, and isBind, set by the entry
 * method, picks bind or login. isBind and mRequestCallback are shared fields, so only one flow can
 * be in progress at a time.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

import java.util.Arrays;

import org.json.JSONObject;

public class FaceBookController extends BaseController {
    /**
     * Set by login (false) or bind (true) before logIn starts, read when the Graph response
     * arrives, and reset to false whenever a flow ends.
     */
    public Boolean isBind;
    public RequestCallback mRequestCallback;
    /**
     * Lazily created by getInstance; the public constructor does not set it.
     */
    public static FaceBookController sInstance;
    public CallbackManager callbackManager;

    public static FaceBookController getInstance() {
        if (sInstance == null) {
            synchronized (FaceBookController.class) {
                if (sInstance == null) {
                    sInstance = new FaceBookController();
                }
            }
        }
        return sInstance;
    }

    private void initFacebook() {
        try {
            // The callback is registered once per controller, and later logins reuse the same
            // CallbackManager. If creation throws, the exception is logged and callbackManager
            // stays null, which login and bind treat as failure.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        onLoginSuccess(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        isBind = false;
                        ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "cancel_login"));
                        if (mRequestCallback != null) {
                            mRequestCallback.onFaild();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // An error while a current access token is still present is treated as a
                        // successful login with that token.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            onLoginSuccess(AccessToken.getCurrentAccessToken());
                        } else {
                            isBind = false;
                            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
                            HZSDKLog.d("facebook登录失败:"+e.getMessage());

                            if (mRequestCallback != null) {
                                mRequestCallback.onFaild();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            HZSDKLog.d("Facebook登录失败 未集成Facebook登录api:" + e.getMessage());
        }
    }


    private void onLoginSuccess(AccessToken currentAccessToken) {
        // The Graph me request runs asynchronously, and its result arrives in onCompleted below.
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            String id = object.optString("id");
                            String name = object.optString("name");
                            String email = object.optString("email");
                            String token_for_business = object.optString("token_for_business");

                            // token_for_business is the identifier passed to LoginController, so
                            // without it the flow stops here with only networkFail. optString
                            // returns an empty string for absent fields.
                            if( TextUtils.isEmpty(token_for_business)){
                                isBind = false;
                                networkFail(mActivity);
                                return;
                            }

                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            }

                            HZSDKLog.d("Facebook登录成功 id: " + id);
                            HZSDKLog.d("Facebook登录成功 name: " + name);
                            HZSDKLog.d("Facebook登录成功 email: " + email);
                            HZSDKLog.d("Facebook登录成功 token_for_business: " + token_for_business);

                            // LoginController receives mRequestCallback directly and reports the
                            // final result through it.
                            if (isBind) {
                                LoginController.getInstance().requestBindWithType(mActivity, UserAccount.UserAccountType.FACEBOOK, token_for_business, name, mRequestCallback);
                            }else {
                                LoginController.getInstance().requestLoginWithType(mActivity, UserAccount.UserAccountType.FACEBOOK, token_for_business,name, mRequestCallback);
                            }
                        }else {
                            networkFail(mActivity);
                            if( mRequestCallback != null){
                                mRequestCallback.onFaild();
                            }
                        }
                        // Clearing both after dispatch means a later login or bind starts from a
                        // clean state, while LoginController keeps its own reference to the
                        // callback.
                        isBind = false;
                        mRequestCallback = null;
                    }
                });
        Bundle parameters = new Bundle();
        // These are the fields read by optString in onCompleted above.
        parameters.putString("fields", "id, name, email, token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to the CallbackManager is what triggers the onSuccess, onCancel or onError
        // callback registered in initFacebook.
        super.onActivityResult(requestCode, resultCode, data);
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isSupport(){
        // Support is decided by whether ClassUtil finds the Facebook LoginManager class by name.
        return ClassUtil.classIsExist("com.facebook.login.LoginManager");
    }

    public void login(Activity activity, RequestCallback callback){
        mRequestCallback = callback;
        mActivity = activity;

        // When Facebook is unsupported, it shows a toast and fails at once, before initFacebook
        // touches any Facebook class.
        if(!isSupport()){
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            callback.onFaild();
            return;
        }

        initFacebook();
        if(callbackManager == null){
            if (callback != null) {
                callback.onFaild();
            }
            return;
        }
        // Login mode is set just before logIn. Exceptions from logIn are only printed, and the
        // callback is not called.
        isBind = false;
        try {
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("public_profile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void bind(Activity activity, RequestCallback callback) {
        mRequestCallback = callback;
        mActivity = activity;

        if(!isSupport()){
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            callback.onFaild();
            return;
        }

        initFacebook();

        if(callbackManager == null){
            if (callback != null) {
                callback.onFaild();
            }
            return;
        }

        // Same as login except for this flag, which sends the Graph result to requestBindWithType.
        isBind = true;
        try {
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("public_profile"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FaceBookController() {
        super();
        // Registers this instance as SDKAgent's activity callback; every new instance does so.
        SDKAgent.getInstance().setActivityCallback(this);
    }

}
