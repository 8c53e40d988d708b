/*
 * Shows a full-screen web page over the game, with JavaScript and DOM storage turned on and
 * SdkWebChromeClient handling the page. The constructor adds the window at once and registers an
 * anonymous controller with SDKAgent. That controller forwards activity results, permission
 * results, leave hints and resumes to the chrome client while isOpen is true. Callers then call
 * loadUrl or loadPay. close acts only once: it clears isOpen, removes the window, destroys the
 * WebView and calls mCallback, which loadPay may have wrapped.
 */
package com.sytavel.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytavel.hzcommon.base.IWebViewCallback;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.sdk.BuildConfig;
import com.sytavel.sdk.controller.PayController;
import com.sytavel.hzcommon.utils.ResourceHelper;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.view.webkit.SdkWebChromeClient;

/**
 * SDK web page (user center, forgot password, pay center) with the JS bridge of SdkWebChromeClient.
 */
public class SdkWebView extends BaseView {
    public WebView webView;
    public TextView titleText;
    public ProgressBar progressBar;
    public SdkWebChromeClient chromeClient;
    public IWebViewCallback mCallback;
    /**
     * Starts true and is set false only by close. This makes repeated closes do nothing and
     * silences the forwarded activity events, because the controller registered in the constructor
     * is not removed here.
     */
    public boolean isOpen = true;

    public SdkWebView(Activity activity) {
        this(activity, null);
    }

    public SdkWebView(Activity activity, IWebViewCallback callback) {
        super(activity);
        mCallback = callback;
        baseView = LayoutInflater.from(activity).inflate(ResourceHelper.getIdByName(activity, "layout", "handzonesdk_webview"), null);
        titleText = baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "text_name"));
        progressBar = baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "web_progress"));
        webView = baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "webview"));
        baseView.findViewById(ResourceHelper.getIdByName(activity, "id", "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // A close request from the page goes through the same close as the close button.
        chromeClient = new SdkWebChromeClient(activity, webView, progressBar, new SdkWebChromeClient.OnWebListener() {
            @Override
            public void OnClose() {
                close();
            }
        });
        webView.setWebChromeClient(chromeClient);
        // The page's file chooser, permission asks and leave/resume timing need the activity's events while it is open.
        SDKAgent.getInstance().setActivityCallback(new BaseController() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (isOpen) chromeClient.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                if (isOpen) chromeClient.onRequestPermissionResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onUserLeaveHint() {
                if (isOpen) chromeClient.onUserLeaveHint();
            }

            @Override
            public void onResume() {
                if (isOpen) chromeClient.onResume();
            }
        });
        try {
            wManager.addView(baseView, wmParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(String url, String title) {
        titleText.setText(title);
        // The origin is worked out from this URL and stored on the chrome client before the load
        // starts, so the client has it before the page runs.
        chromeClient.origin = SdkWebChromeClient.originOf(url);
        webView.loadUrl(url);
    }

    /**
     * Opens the pay-center page for this payment (PAY). When it closes after the page reported the
     * order it made (zfOrderNo), that order is asked for: paid gives onPaySuccess2.
     */
    public void loadPay(final Payment payment) {
        UserInfo u = getUserInfo();
        // The test or live base URL is chosen by isTest. Text fields from the payment and the
        // token go through Uri.encode; for example, a name "a b" is sent as "a%20b". lang, theme,
        // gameId, channel, amount, roleId and level are added as they are. The random v value
        // makes every URL different, so a cached copy of the page is not reused.
        String url = (HZPlatform.getInstance().isTest ? BuildConfig.TEST_KF_URL : BuildConfig.KF_URL)
                + "?token=" + Uri.encode(HZData.getInstance().getTokenData()) + "&lang=" + u.lang + "&theme=" + u.theme
                + "&gameId=" + u.gameId + "&channel=" + u.channel + "&productId=" + Uri.encode(payment.getProductId())
                + "&productName=" + Uri.encode(payment.getProductName()) + "&amount=" + payment.getAmount()
                + "&outOrderNo=" + Uri.encode(payment.getOutOrderNo()) + "&server=" + Uri.encode(payment.getServer())
                + "&roleId=" + payment.getRoleId() + "&rolename=" + Uri.encode(payment.getRolename())
                + "&level=" + payment.getLevel() + "&v=" + Math.random();
        // The caller's callback is captured before mCallback is replaced, so it still runs after
        // the order check.
        final IWebViewCallback callback = mCallback;
        mCallback = new IWebViewCallback() {
            @Override
            public void onClose() {
                // An empty zfOrderNo means the page never reported an order, so nothing is asked
                // for when the page closes.
                if (!TextUtils.isEmpty(chromeClient.zfOrderNo) && PayController.getInstance() != null) {
                    PayController.getInstance().requestGetOrder(payment.getProductId(), chromeClient.zfOrderNo);
                }
                if (callback != null) callback.onClose();
            }
        };
        loadUrl(url, ResourceHelper.getStringById(mActivity, "pay_center"));
    }

    /**
     * Closed by its close button or the page's close/backGame/switchAccount: the window goes, then the callback.
     */
    public void close() {
        // The button, the page's own close and an earlier close may all end up here; only the
        // first one gets past this check.
        if (!isOpen) {
            return;
        }
        isOpen = false;
        // The window comes off before the WebView is destroyed, and the callback runs last, after
        // the page is gone.
        removeAllWindow();
        webView.destroy();
        if (mCallback != null) {
            mCallback.onClose();
        }
    }
}
