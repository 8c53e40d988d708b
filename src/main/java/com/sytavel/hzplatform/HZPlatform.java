/*
 * Singleton facade for the game. The Application hooks load the plugin params into developInfo,
 * and init(Activity) starts logging, the shared data and each plugin once; later calls for login,
 * pay, roles and account UI are forwarded to the plugin singletons. isInitSdk gates most calls:
 * login and pay show a tip dialog when it is false, while several others return quietly or return
 * an empty string. context holds the latest activity passed to init, login or pay, and onDestroy
 * clears the flag so that init must run again.
 */
package com.sytavel.hzplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sytavel.hzcommon.HZConstants;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzcommon.model.ReportRole;
import com.sytavel.hzplatform.base.PluginFactory;
import com.sytavel.hzplatform.base.SDKAgent;
import com.sytavel.hzplatform.base.SDKParams;
import com.sytavel.hzplatform.plugin.HZAds;
import com.sytavel.hzplatform.plugin.HZAnalytics;
import com.sytavel.hzplatform.plugin.HZIDCard;
import com.sytavel.hzplatform.plugin.HZPay;
import com.sytavel.hzplatform.plugin.HZPush;
import com.sytavel.hzplatform.plugin.HZReview;
import com.sytavel.hzplatform.plugin.HZShare;
import com.sytavel.hzplatform.plugin.HZTrack;
import com.sytavel.hzplatform.plugin.HZUser;
import com.sytavel.hzplatform.plugin.IAnalytics;
import com.sytavel.sdk.SDKFee;

/**
 * 定义SDK提供的对外接口
 */
public class HZPlatform {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    public static HZPlatform instance;

    /**
     * HZActivityDelegate.onDestroy checks whether this activity is null or destroyed to decide
     * whether the session should end.
     */
    public Activity context;
    public Application application;
    /**
     * Filled by onAppAttachBaseContext; while it is null, getChannel, getGameID and getCpsAdminId
     * return their defaults.
     */
    public SDKParams developInfo;
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only after every plugin init in init() has returned, and reset by onDestroy.
     */
    public Boolean isInitSdk = false;//是否已经初始化SDK
    public boolean isTest = false;

    /**
     * 获取单例的HZPlatform
     *
     * @return HZPlatform 实例
     */
    public static HZPlatform getInstance() {
        if (instance == null)
            instance = new HZPlatform();
        return instance;
    }

    /**
     * 在 attachBaseContext 方法中调用加载子渠道
     *
     * @param application
     * @param context
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // Must run before init, because init reads the channel and game id from developInfo;
        // without it they fall back to 1 and 0.
        PluginFactory.getInstance().loadPluginInfo(context);
        developInfo = PluginFactory.getInstance().getSDKParams(context);
    }

    /**
     * 在 onCreate 方法中使用
     *
     * @param application
     */
    public void onAppCreate(Application application) {
        this.application = application;
    }

    /**
     * 在 onConfigurationChanged 方法中使用
     *
     * @param application
     * @param config
     */
    public void onAppConfigurationChanged(Application application, Configuration config) {
    }

    /**
     * 初始化Log以及各个插件
     *
     * @param context
     */
    public void init(Activity context) {
        HZSDKLog.d("初始化SDK");
        // Assigned even when the SDK is already initialised, so calling init again from a new
        // activity still updates the current context.
        this.context = context;
        // If a plugin init throws, the flag stays false and the next init call repeats the whole
        // sequence.
        if (!isInitSdk) {//避免多次初始化
            HZSDKLog.init(context);
            // The channel and game id come from developInfo, for example HZ_Channel in the params
            // or 1 when it is absent.
            HZData.getInstance().init(context, getChannel(), getGameID());
            SDKFee.getInstance().init(context);
            HZTrack.getInstance().init();
            HZUser.getInstance().init();
            HZPay.getInstance().init();
            HZAnalytics.getInstance().init();
            HZShare.getInstance().init();
            HZReview.getInstance().init();
            HZAds.getInstance().init();
            HZPush.getInstance().init();
            HZIDCard.getInstance().init();
            // Both callbacks are empty, so the registration result has no effect on init.
            HZAnalytics.getInstance().regisDevice(new IAnalytics.RegisDeviceCallback() {
                @Override
                public void onSuccess(int code) {

                }

                @Override
                public void onFaild() {

                }
            });
            isInitSdk = true;
        }
        HZSDKLog.d("初始化SDK 完成");
    }

    /**
     * 登录SDK
     */
    public void login(final Activity activity) {
        // The tip dialog is shown on the caller's activity, and the login is not attempted.
        if (!isInitSdk) {
            onSdkTips(activity, "请先初始化sdk");
            return;
        }
        this.context = activity;
        // The login is posted to the main looper rather than run inline, so it starts after this
        // method returns, whichever thread calls it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZUser.getInstance().login();
            }
        });
    }

    /**
     * 指定登录类型
     *
     * @param activity
     * @param loginMode 指定的登录类型
     */
    public void login(final Activity activity, final int[] loginMode) {
        if (!isInitSdk) {
            onSdkTips(activity, "请先初始化sdk");
            return;
        }
        this.context = activity;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // loginMode is passed to HZUser unchanged.
                HZUser.getInstance().login(loginMode);
            }
        });
    }


    /**
     * 上报角色登录
     */
    public void loginRole(GameRole role) {
        // Before init the role report is dropped without any tip.
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().loginRole(role);
    }


    /**
     * 支付
     */
    public void pay(final Activity activity, final Payment data) {
        if (!isInitSdk) {
            onSdkTips(activity, "请先初始化sdk");
            return;
        }
        this.context = activity;
        // data must be non-null, because its toString is called here before the pay is posted.
        HZSDKLog.d("onPay:" + data.toString());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HZPay.getInstance().pay(data);
            }
        });
    }


    /**
     * 上传角色数据（上报游戏服信息）
     */
    public void reportRole(final ReportRole data) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {

        }
        HZUser.getInstance().reportRole(data);
    }

    /**
     * 更新角色数据（角色变化时调用）
     */
    public void updateRole(GameRole data) {
        if (!isInitSdk) {
            return;
        }
        HZAnalytics.getInstance().updateRole(data);
    }

    /**
     * 登出帐号
     */
    public void logout() {
        // There is no init check; the session data is cleared first, and then the float ball is
        // hidden.
        HZData.getInstance().logout();
        hideFloatBall();
    }

    /**
     * 显示用户中心
     */
    public void showAccountCenter() {
        if (!isInitSdk) {
            return;
        }
        // The no-argument overload passes an empty linkId.
        HZUser.getInstance().showAccountCenter("");
    }

    /**
     * 显示用户中心
     */
    public void showAccountCenter(String linkId) {
        if (!isInitSdk) {
            return;
        }
        HZUser.getInstance().showAccountCenter(linkId);
    }


    /**
     * 显示浮标
     */
    public void showFloatBall() {
        // Defaults to position (0, 0).
        showFloatBall(0, 0);
    }

    /**
     * 显示浮标
     */
    public void showFloatBall(int x, int y) {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {

        }
        // Both stored user info and a non-empty token are required; otherwise the listener
        // receives SYTAVEL_SDK_ERROR_NOT_LOGIN and no ball is shown.
        if (HZData.getInstance().getUserInfo() == null || TextUtils.isEmpty(HZData.getInstance().getTokenData())) {
            SDKAgent.getInstance().onSdkFail(HZConstants.SYTAVEL_SDK_ERROR_NOT_LOGIN, "请先登录成功后接入");
            return;
        }
        HZUser.getInstance().showFloatBall(x, y);
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatBall() {
        try {
            if (!isInitSdk) {
                throw new HZSDKException("请先初始化sdk");
            }
        } catch (Exception e) {

        }
        HZUser.getInstance().hideFloatBall();
    }

    /**
     * Returns an empty string before init; after init it reads lang from the stored user info.
     */
    public String getAppLanguage() {
        if (!isInitSdk) {
            return "";
        }
        return HZData.getInstance().getUserInfo().lang;
    }

    /**
     * 获取计费点价格
     */
    public String getPaymentPrice(String productId) {
        // Before init an empty string is returned instead of a price.
        if (!isInitSdk) {
            return "";
        }
        return HZPay.getInstance().getPaymentPrice(productId);
    }

    /**
     * 设置SDK回调
     *
     * @param listener
     */
    public void setSDKListener(IHZSDKListener listener) {
        SDKAgent.getInstance().setSDKListener(listener);
    }

    /**
     * 初始化所有计费点和订阅所有计费点
     *
     * @param paymentIds
     */
    public void initPayments(String[] paymentIds, String[] subIds) {
        // There is no init check; paymentIds must be non-null for the logging loop, while subIds
        // may be null and is passed on as it is.
        HZSDKLog.d("初始化内购START");
        for (String s : paymentIds) {
            HZSDKLog.d("初始化内购ID:" + s);
        }
        if (subIds != null) {
            for (String s : subIds) {
                HZSDKLog.d("初始化订阅ID:" + s);
            }
        }
        HZPay.getInstance().initPayments(paymentIds, subIds);
        HZSDKLog.d("初始化内购END");
    }

    /**
     * Returns an empty string when the params are not loaded or have no CPS_AdminID entry.
     */
    public static String getCpsAdminId() {
        SDKParams developInfo = HZPlatform.getInstance().getDevelopInfo();
        if (developInfo != null && developInfo.contains("CPS_AdminID")) {
            return developInfo.getString("CPS_AdminID");
        }
        return "";
    }

    public static void onSdkTips(Context activity, String msg) {
        // The dialog is built on the given context, and the same message is also logged at error
        // level under the HZSDK tag.
        AlertDialog.Builder mDialog = new AlertDialog.Builder(activity);
        mDialog.setTitle("SDK接入提示");
        mDialog.setMessage(msg);
        mDialog.show();
        Log.e("HZSDK", msg);
    }

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getDevelopInfo() {
        return developInfo;
    }

    private void loadPayments(Context context) {
    }

    public int getChannel() {
        if (developInfo != null && developInfo.contains("HZ_Channel")) {
            return developInfo.getInt("HZ_Channel");
        }
        // The channel defaults to 1 when the params are absent or lack HZ_Channel.
        return 1;
    }

    public int getGameID() {
        if (developInfo != null && developInfo.contains("HZ_GameID")) {
            return developInfo.getInt("HZ_GameID");
        }
        // The game id defaults to 0 when the params are absent or lack HZ_GameID.
        return 0;
    }


    public void runOnMainThread(Runnable runnable) {
        // The handler is set when the field is declared, so the runOnUiThread fallback applies
        // only if the field has been replaced with null; if context is also null, the runnable is
        // dropped.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * Called by HZActivityDelegate when the activity the SDK was initialised with is gone; after
     * this, gated calls are refused until init runs again.
     */
    public void onDestroy() {
        hideFloatBall();
        isInitSdk = false;
    }


    /**
     * Thrown by the init checks in reportRole, showFloatBall and hideFloatBall, where it is caught
     * in the same method.
     */
    public static class HZSDKException extends Exception {

        public HZSDKException(String msg) {
            super(msg);
        }
    }
}
