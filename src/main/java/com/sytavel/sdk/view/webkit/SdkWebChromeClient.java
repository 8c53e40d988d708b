/*
 * Bridges an SDK-owned WebView page to native SDK features. The page sends commands through
 * JavaScript prompt dialogs, and onJsPrompt dispatches on the prompt message text. Native results
 * come back to the page as callJS calls into named global functions, either at once or from
 * asynchronous callbacks for binding, review, share, ads and fee links. The file-chooser and
 * leave/resume timing flows keep state in public fields across calls, so the hosting activity must
 * pass its permission, activity-result, leave-hint and resume events into the matching methods
 * here.
 */
package com.sytavel.sdk.view.webkit;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.base.IShareCallBack;
import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.ShareParams;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.utils.PermissionsUtil;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.SysShareUtil;
import com.sytavel.hzcommon.utils.ToastUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.sdk.SDKFee;
import com.sytavel.sdk.controller.AppController;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.login.FaceBookController;
import com.sytavel.sdk.controller.login.GoogleController;
import com.sytavel.sdk.controller.login.HuaweiController;
import com.sytavel.sdk.controller.login.TwitterController;
import com.sytavel.sdk.controller.login.VKController;
import com.sytavel.sdk.view.SdkWebView;
import com.sytavel.sdk.view.WheelLoading;

import org.json.JSONObject;

public class SdkWebChromeClient extends WebChromeClient {

    /**
     * Request code that startActivityForResult uses for the image chooser; onActivityResult only
     * delivers a picked file when this code comes back.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Request code used when asking for the storage permission; onRequestPermissionResult ignores
     * any other code.
     */
    public static final int REQUEST_CODE_ADDRESS = 101;
    /**
     * Pending callback from the single-Uri openFileChooser overloads. It is answered once and then
     * set to null, so a later chooser result cannot reach a stale callback.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris. onActivityResult
     * checks it before uploadMessage.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;

    public Activity mActivity;
    public WebView mWebView;
    /**
     * Set by onUserLeaveHint. onResume uses it as a gate, and onResume clears it only together
     * with isTaskLeave.
     */
    public Boolean isLeave = false;
    /**
     * Set only when the store rating page is opened. On the next resume it causes the elapsed
     * leave time to be reported to the page once.
     */
    public Boolean isTaskLeave = false;
    /**
     * URL from the last rating command. giftTaskRate opens it, either right away or from the
     * review handler's store callback.
     */
    public String rateUrl;
    public OnWebListener onWebListener;
    public ProgressBar mProgressBar;
    /**
     * Last order number the page sent with the zfOrderNo command. Nothing in this class reads it
     * back.
     */
    public String zfOrderNo = "";
    /** scheme://host[:port] of the page the SDK opened here (SdkWebView.loadUrl); only it may call the SDK. */
    public String origin;


    public SdkWebChromeClient(Activity mActivity, WebView webView, ProgressBar mProgressBar, OnWebListener onWebListener) {
        this.mActivity = mActivity;
        this.mWebView = webView;
        this.onWebListener = onWebListener;
        this.mProgressBar = mProgressBar;
    }

    /**
     * All chooser entry points store their callback first, because the chooser result may come
     * back only after a permission round-trip.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        uploadMessage = valueCallback;
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    /**
     * Without the storage permission this only sends the request and returns.
     * onRequestPermissionResult then either opens the chooser or answers the pending callback with
     * null.
     */
    private void openImageChooserActivity() {
        if (!PermissionsUtil.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtil.requestPermissions(mActivity, REQUEST_CODE_ADDRESS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        openImageChooserActivityIntent();
    }

    private void openImageChooserActivityIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Not a WebChromeClient callback, so it runs only when the host activity forwards its
     * permission result.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ADDRESS) {
            // Only the first grant result is checked. When it is granted, the chooser opens only
            // if the permission list includes the storage permission.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (String s : permissions) {
                    if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//表示该权限允许
                        openImageChooserActivityIntent();
                        return;
                    }
                }
                return;
            }
            // A denied, empty or null grant result shows a toast and answers the pending chooser
            // callback with null, so the page's file input does not stay waiting.
            ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "photo_fail_tips"));
            openImageFaild();
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView webView = new WebView(mActivity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts are honoured only from the origin that the SDK loaded. A null origin or any
        // other scheme, host or port cancels the prompt, and nothing native runs.
        if (origin == null || !origin.equals(originOf(url))) {
            result.cancel();
            return true;
        }
        // Replies with an empty string unless a case sets a value. Unknown messages therefore
        // still confirm with an empty string.
        String returnVal = "";
        JSONObject jsonObject;
        switch (message) {
            case "close":
            case "backGame":
                onWebListener.OnClose();
                break;
            case "bindOpen":
                returnVal = "success";
                WheelLoading.getInstance().show(mActivity);
                // defaultValue holds the account type as the ordinal of
                // UserAccount.UserAccountType. It picks which login controller binds the account.
                // The loading wheel is dismissed in both callbacks, and only success makes the
                // page refresh.
                int type = Integer.valueOf(defaultValue);
                if (type == UserAccount.UserAccountType.FACEBOOK.ordinal()) {
                    FaceBookController.getInstance().bind(mActivity, new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            WheelLoading.getInstance().dismiss();
                            callJS("refresh");
                        }

                        @Override
                        public void onFaild() {
                            WheelLoading.getInstance().dismiss();

                        }
                    });

                } else if (type == UserAccount.UserAccountType.HUAWEI.ordinal()) {
                    HuaweiController.getInstance().bind(mActivity, new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            WheelLoading.getInstance().dismiss();
                            callJS("refresh");
                        }

                        @Override
                        public void onFaild() {
                            WheelLoading.getInstance().dismiss();

                        }
                    });


                } else if (type == UserAccount.UserAccountType.GOOGLE.ordinal()) {
                    GoogleController.getInstance().bind(mActivity, new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            WheelLoading.getInstance().dismiss();
                            callJS("refresh");
                        }

                        @Override
                        public void onFaild() {
                            WheelLoading.getInstance().dismiss();

                        }
                    });

                } else if (type == UserAccount.UserAccountType.TWITTER.ordinal()) {
                    TwitterController.getInstance().bind(mActivity, new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            WheelLoading.getInstance().dismiss();
                            callJS("refresh");
                        }

                        @Override
                        public void onFaild() {
                            WheelLoading.getInstance().dismiss();

                        }
                    });
                } else if (type == UserAccount.UserAccountType.VK.ordinal()) {
                    VKController.getInstance().bind(mActivity, new BaseController.RequestCallback() {
                        @Override
                        public void onSuccess() {
                            WheelLoading.getInstance().dismiss();
                            callJS("refresh");
                        }

                        @Override
                        public void onFaild() {
                            WheelLoading.getInstance().dismiss();

                        }
                    });
                }
                break;
            case "switchAccount":
                // Closes the web view first, then asks the SDK agent to switch accounts.
                onWebListener.OnClose();
                SDKAgent.getInstance().onSwitchAccount();
                break;
            case "analytics":
                HZTrack.getInstance().trackEvent(defaultValue);
                break;
            case "changPassword":
                // Rebuilds the last stored account with the same type, user name, third-party name
                // and token, and only the password taken from defaultValue, then updates the
                // stored record.
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    UserAccount info = UserAccountUtil.getLastUserAccount(mActivity);
                    UserAccount ua = new UserAccount(info.getAccountType(),
                            info.getUserName(),
                            defaultValue,
                            info.getThirdName(),
                            info.getToken());
                    UserAccountUtil.updatePWD(mActivity, info, ua);
                }
                break;
            case "getSdkVersion"://获取sdk 版本号
                // Constant version string that the page receives synchronously as the prompt's
                // return value.
                returnVal = "20";
                break;
            case "updateLang":
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    // Applies the language to the app first, then notifies the SDK agent with the
                    // same value.
                    AppController.getInstance().setAppLanguage(mActivity, defaultValue);
                    SDKAgent.getInstance().onUpdateLanguage(defaultValue);

                }
                break;
            case "updateTheme":
                if (!SdkUtil.isNullOrEmpty(defaultValue)) {
                    AppController.getInstance().setAppTheme(mActivity, defaultValue, true);
                }

                break;
            case "zfOrderNo":
                zfOrderNo = defaultValue;
                HZSDKLog.d("支付订单号:" + zfOrderNo);
                break;
            case "giftTaskRateView":
                returnVal = "success";
                rateUrl = defaultValue;
                // Replies "success" at once, while the review outcome arrives later. A check shows
                // a tip toast and calls giftRateTaskReViewShowGet, a success calls
                // callShowGiftCode, and a store request opens rateUrl through giftTaskRate.
                HZReview.getInstance().review(new IReviewHandler() {
                    @Override
                    public void onReviewCheck() {
                        ToastUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "review_tips"), Gravity.CENTER, 0, Gravity.BOTTOM);
                        callJS("giftRateTaskReViewShowGet");

                    }

                    @Override
                    public void onReviewSuccess() {
                        callJS("callShowGiftCode");
                    }

                    @Override
                    public void onGotoStore() {
                        giftTaskRate();
                    }
                });
                break;
            case "giftTaskRate":
                rateUrl = defaultValue;
                giftTaskRate();
                break;
            case "createFeeLink":
                try {
                    // defaultValue must be a JSON object with link, domainUri, androidPackageName
                    // and iosPackageName. A missing key or bad JSON replies "fail", and no link is
                    // created. The created link, or an empty string on failure, goes to
                    // createFeeLinkCallBack.
                    jsonObject = new JSONObject(defaultValue);
                    SDKFee.getInstance().createLink(jsonObject.getString("link")
                            , jsonObject.getString("domainUri")
                            , jsonObject.getString("androidPackageName")
                            , jsonObject.getString("iosPackageName")
                            , new ICallBack() {
                                @Override
                                public void onSuccess(String linkUrl) {
                                    callJS("createFeeLinkCallBack", linkUrl);
                                }

                                @Override
                                public void onFailure(String msg) {
                                    callJS("createFeeLinkCallBack", "");
                                }
                            });
                    returnVal = "success";
                } catch (Exception e) {
                    returnVal = "fail";
                }
                break;
            case "videoAds":
                // Only a granted reward calls finishTask on the page; opening the ad does nothing.
                HZAds.getInstance().showRewardVideo(new IAdsCallBack() {
                    @Override
                    public void onOpen() {

                    }

                    @Override
                    public void onRewarded() {
                        callJS("finishTask");
                    }
                });
                break;
            case "goShareTask":
                try {
                    ShareParams shareParams = new ShareParams();
                    // Share fields come from JSON keys name, text, icon and url. finishTask is
                    // called only when the share reports success.
                    jsonObject = new JSONObject(defaultValue);
                    shareParams.setTitle(jsonObject.getString("name"));
                    shareParams.setText(jsonObject.getString("text"));
                    shareParams.setImgUrl(jsonObject.getString("icon"));
                    shareParams.setUrl(jsonObject.getString("url"));
                    HZShare.getInstance().share(shareParams, new IShareCallBack() {
                        @Override
                        public void onShareResult(boolean isSuccess) {
                            if (isSuccess) {
                                callJS("finishTask");
                            }
                        }
                    });
                    returnVal = "success";
                } catch (Exception e) {
                    returnVal = "fail";
                }
                break;
            case "openWebView":
                openWebView(defaultValue);
                break;
            case "openUrl":
                SdkUtil.openUrl(mActivity, defaultValue);
                break;
            case "systemShare":
                SysShareUtil.shareText(mActivity, defaultValue, "");
                break;
        }
        // Confirming synchronously ends the prompt dialog and hands returnVal back as the prompt()
        // result in the page.
        result.confirm(returnVal);

        //表示同步处理返回值
        return true;
    }


    /**
     * Must be forwarded by the host activity. Any request code other than FILE_CHOOSER_RESULT_CODE
     * answers the pending chooser callback with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Single Uri for the pre-array callback. It is null when the result was not OK or
            // carries no intent.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multi-select items fill the array first. A non-null data string then
                    // replaces it with one element, so a single pick that sets both data and
                    // ClipData yields one Uri.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                // Answers with null on cancel, which WebView requires before another chooser can
                // open.
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            openImageFaild();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar hides. If a later load reports less than 100 it becomes visible again
        // before taking the new value.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }


    private void giftTaskRate() {
        // Marks this leave as a rating visit, so onResume reports how long the user was away.
        isTaskLeave = true;
        SdkUtil.openUrl(mActivity, rateUrl);
    }

    /**
     * Answers whichever callback is pending with null and clears it. The pre-array callback is
     * checked first here, the reverse of onActivityResult.
     */
    private void openImageFaild() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        } else if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }


    /**
     * defaultValue must be JSON with url and func. When the new SdkWebView closes, func is called
     * on this page if it is non-empty. Any parse error is swallowed and nothing opens.
     */
    private void openWebView(String defaultValue) {
        try {
            JSONObject jsonObject = new JSONObject(defaultValue);
            String url = jsonObject.getString("url");
            String func = jsonObject.getString("func");
            SdkWebView webView = new SdkWebView(mActivity, new IWebViewCallback() {
                @Override
                public void onClose() {
                    if (!TextUtils.isEmpty(func)) {
                        callJS(func);
                    }
                }
            });
            webView.loadUrl(url, ResourceHelper.getStringById(mActivity, "online_kf"));
        } catch (Exception e) {

        }
    }


    public static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /**
     * Builds a javascript: URL that calls the named page function with each argument in single
     * quotes. callJS("refresh") gives "javascript:refresh()", and callJS("createFeeLinkCallBack",
     * "x") gives "javascript:createFeeLinkCallBack('x')". Each argument must be non-null, because
     * toString is called on it.
     */
    public void callJS(String callbackName, Object... arg) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:").append(callbackName).append("(");
        for (int i = 0; i < arg.length; i++) {
            sb.append("'").append(arg[i].toString()).append("'");
            if (i < arg.length - 1) {
                sb.append(",");
            }
        }
        String script = sb.append(")").toString();
        mWebView.loadUrl(script);
    }


    /**
     * Stores the leave time in persistent user defaults, so onResume can compute the elapsed
     * milliseconds.
     */
    public void onUserLeaveHint() {
        isLeave = true;
        UserDefaultsUtil.getInstance().savaLong("leaveTime", System.currentTimeMillis());
    }

    public void onResume() {
        if (isLeave) {
            long leaveTime = UserDefaultsUtil.getInstance().getLong("leaveTime", 0L);
            long resumeTime = System.currentTimeMillis();
            HZSDKLog.d("leaveTime  == " + UserDefaultsUtil.getInstance().getLong("leaveTime", 0L));
            HZSDKLog.d("resumeTime  == " + resumeTime);
            if (isTaskLeave) {
                isTaskLeave = false;
                isLeave = false;
                // Passes the elapsed time in milliseconds as a quoted string. For example, leaving
                // at 1000 and resuming at 6000 calls giftRateTaskCheck('5000'). A missing stored
                // time falls back to 0.
                callJS("giftRateTaskCheck", resumeTime - leaveTime);
            }
        }
    }


    /**
     * Implemented by the host. Both the close and backGame commands, and switchAccount before the
     * account switch, call it.
     */
    public interface OnWebListener {
        void OnClose();
    }
}
