/*
 * Signs a user in with Google Sign-In and hands the account to LoginController as either a login
 * or a bind. login and bind lazily build one GoogleSignInClient that requests email, then start
 * its sign-in intent with request code GOOGLE_RC_SIGN_IN. The result comes back through
 * onActivityResult, which must be forwarded here, and handleSignInResult turns it into a
 * LoginController call. isBindGoogle, mRequestCallback and mActivity are shared fields set by the
 * entry method and read when the result arrives.
 */
package com.sytavel.sdk.controller.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.LoginController;

public class GoogleController extends BaseController {
    /**
     * True only from the moment bind starts the intent until the result is handled; login clears
     * it.
     */
    public Boolean isBindGoogle;
    public RequestCallback mRequestCallback;

    /**
     * This request code is matched in onActivityResult, and results with any other code are
     * ignored here.
     */
    public static final int GOOGLE_RC_SIGN_IN = 9001;
    public GoogleSignInClient mGoogleSignInClient;
    public static GoogleController sInstance;

    public static GoogleController getInstance() {
        if (sInstance == null) {
            synchronized (GoogleController.class) {
                if (sInstance == null) {
                    sInstance = new GoogleController();
                }
            }
        }
        return sInstance;
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed, so every failure goes to
            // the catch block, which clears the flag, shows a toast and calls the callback's
            // onFaild.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            HZSDKLog.d("google登录成功 name:" + account.getDisplayName());
            HZSDKLog.d("google登录成功 id:" + account.getId());

            String nickname = account.getDisplayName();
            if( TextUtils.isEmpty(nickname)){
                nickname = "";
            }

            // The Google account id, not a token, is sent as the account identifier, with the
            // display name, or an empty string, as the nickname.
            if (isBindGoogle) {
                LoginController.getInstance().requestBindWithType(mActivity, UserAccount.UserAccountType.GOOGLE, account.getId(), nickname, mRequestCallback);
            }else {
                LoginController.getInstance().requestLoginWithType(mActivity, UserAccount.UserAccountType.GOOGLE, account.getId(),nickname, mRequestCallback);
            }
            isBindGoogle = false;
        } catch (ApiException apiException) {
            isBindGoogle = false;
            String msg = apiException.getMessage();
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "faild_login"));
            if (mRequestCallback != null) {
                mRequestCallback.onFaild();
            }
            HZSDKLog.d("google登录失败" + "failed code=" + apiException.getStatusCode() + "-" + msg);
        }
    }

    public boolean isSupport(){
        // Support is decided by whether ClassUtil finds the GoogleSignIn class by name.
        return ClassUtil.classIsExist("com.google.android.gms.auth.api.signin.GoogleSignIn");
    }

    public void login(Activity activity, final RequestCallback callback){
        mRequestCallback = callback;
        mActivity = activity;

        if(!isSupport()){
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            callback.onFaild();
            return;
        }

        try {
            // The client is built once and reused, so it keeps the activity given on the first
            // call.
            if (mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
        } catch (NoClassDefFoundError error) {
            HZSDKLog.d("谷歌登录失败 未集成谷歌登录api:" + error.getMessage());
            if (callback != null) {
                callback.onFaild();
            }
        }
        // Cleared after the intent is started. The result arrives later through onActivityResult,
        // so it is read as false there.
        isBindGoogle = false;
    }

    public void bind(Activity activity, final RequestCallback callback){
        mRequestCallback = callback;
        mActivity = activity;

        if(!isSupport()){
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "not_supported"));
            callback.onFaild();
            return;
        }

        try {
            // Set before the intent is started, so handleSignInResult sends the account to
            // requestBindWithType.
            isBindGoogle = true;
            if (mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            }
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_RC_SIGN_IN);
        } catch (NoClassDefFoundError error) {
            HZSDKLog.d("谷歌登录失败 未集成谷歌登录api:" + error.getMessage());
            if (callback != null) {
                callback.onFaild();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_RC_SIGN_IN) {
            // With no client, this instance never started a sign-in, so the result is not parsed.
            if(mGoogleSignInClient == null){
                return;
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    public GoogleController() {
        super();
        SDKAgent.getInstance().setActivityCallback(this);
    }
}
