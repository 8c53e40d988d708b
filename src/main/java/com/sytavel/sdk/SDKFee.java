/*
 * Works out who referred the install and stores that id as the user's recommend value; also builds
 * short Firebase Dynamic Links. init acts only on its first call. It uses the CPS_AdminID develop
 * parameter when that is present. Otherwise it starts asynchronous checks of Facebook deferred app
 * links, the Play install referrer and the launching intent's dynamic link, each only when
 * ClassUtil finds that library's class. Only the referrer and dynamic-link checks write recommend,
 * to memory and to user defaults, so when both carry an id the later callback wins.
 */
package com.sytavel.sdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.base.ICallBack;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.utils.ClassUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.base.SDKParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SDKFee {
    public static SDKFee instance = null;

    public static SDKFee getInstance() {
        if(instance == null) {
            instance = new SDKFee();
        }
        return instance;
    }

    /**
     * Reports whether Firebase Dynamic Links is on the classpath; init and createLink both check
     * it before touching that library.
     */
    public static boolean IsSupport() {
        return ClassUtil.classIsExist("com.google.firebase.dynamiclinks.FirebaseDynamicLinks");
    }

    // Parses a "key=value&key=value" query string
    public static Map<String, String> parse(String str) {

        // Null or empty input yields the shared immutable empty map, which callers must not write
        // to.
        if (TextUtils.isEmpty(str)) {
            return Collections.EMPTY_MAP;
        }

        try {
            String[] pairs = str.split("&");
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                if (TextUtils.isEmpty(pair)) {
                    continue;
                }

                // Only pairs that split into exactly two parts are kept, and a repeated key keeps
                // its last value. Example: "a=1&b=&c=2=3" yields just a mapped to 1. "b=" splits
                // into one part because String.split drops the trailing empty string, and "c=2=3"
                // splits into three.
                String[] keyValue = pair.split("=");
                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }

                map.put(keyValue[0], keyValue[1]);
            }
            return map;
        } catch (Exception e) {
            return Collections.EMPTY_MAP;
        }
    }

    public boolean isInit = false;
    public void init(Activity activity) {
        // The flag is set before any work, so a second call returns at once, even while the first
        // call's callbacks are still pending.
        if (isInit) return;
        isInit = true;

        String cpsAdminId = getCpsAdminId();
        // A configured CPS admin id takes precedence: it becomes recommend, and none of the
        // attribution sources below is consulted.
        if (!TextUtils.isEmpty(cpsAdminId)) {
            HZData.getInstance().getUserInfo().recommend = cpsAdminId;
            return;
        }

        if (ClassUtil.classIsExist("com.facebook.applinks.AppLinkData")) {
            HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData START");
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData END");
                    if (appLinkData != null) {
                        Uri uri = appLinkData.getTargetUri();
                        if (uri != null) {
                            HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData " + uri.toString());
                            // The adid parameter is read and logged only; it is not stored
                            // anywhere.
                            String adId = uri.getQueryParameter("adid");
                            if (adId == null) return;

                            HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData adid" + adId);
                        } else {
                            HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData END targetUrl NULL");
                        }
                    } else {
                        HZSDKLog.d("Facebook fetchDeferredAppLinkData AppLinkData END appLinkData NULL");
                    }
                }
            });
        }

        if (ClassUtil.classIsExist("com.android.installreferrer.api.InstallReferrerClient")) {
            try {
                InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            // Only an OK setup reads the referrer. Any exception there, including
                            // a Base64 decode error, is caught and logged.
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                try {
                                    if (referrerClient == null) return;
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    final String referrer = response.getInstallReferrer();
                                    if (!TextUtils.isEmpty(referrer)) {
                                        Map<String, String> referrerMap = parse(referrer);
                                        if (referrerMap.get("hzrecommend") != null) {
                                            // The hzrecommend value is Base64-decoded into the
                                            // inviter id. It is kept in memory and persisted under
                                            // sytavel_sdk_recommend.
                                            final String invitedbyUid = new String(Base64.decode(referrerMap.get("hzrecommend").getBytes(), Base64.DEFAULT));
                                            HZData.getInstance().getUserInfo().recommend = invitedbyUid;
                                            UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, invitedbyUid);
                                            HZSDKLog.d("InstallReferrerHelper referrer invitedbyUid " + invitedbyUid);
                                        }
                                    }
                                    HZSDKLog.d("InstallReferrerHelper referrer " + referrer);
                                } catch (Exception e) {
                                    HZSDKLog.d("InstallReferrerHelper " + e.toString());
                                }
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                HZSDKLog.d("InstallReferrerHelper FEATURE_NOT_SUPPORTED");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                HZSDKLog.d("InstallReferrerHelper SERVICE_UNAVAILABLE");
                                break;
                        }
                        // The connection is closed after every response code, handled or not.
                        referrerClient.endConnection();
                    }

                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                    }
                });
            } catch (Exception e) {
                HZSDKLog.e("InstallReferrerHelper", e.toString());
            }
        }

        try {
            if (IsSupport()) {
                // Listeners registered with the activity are removed when it stops, so a result
                // arriving after that is not delivered.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(activity.getIntent())
                        .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;

                                if (pendingDynamicLinkData != null) {
                                    deepLink = pendingDynamicLinkData.getLink();
                                }

                                // getBooleanQueryParameter is false when recommend is absent or
                                // its value is "false" or "0", so a link with recommend=0 is
                                // ignored. Any other value is then read as the Base64 id.
                                if (deepLink != null && deepLink.getBooleanQueryParameter("recommend", false)) {
                                    String invitedbyUid = deepLink.getQueryParameter("recommend");
                                    // Base64.decode throws on malformed input: such a link
                                    // leaves recommend as it was.
                                    try {
                                        invitedbyUid = new String(Base64.decode(invitedbyUid.getBytes(), Base64.DEFAULT));
                                    } catch (IllegalArgumentException e) {
                                        return;
                                    }
                                    HZSDKLog.d("getDynamicLink:onSuccess invitedbyUid:" + invitedbyUid);
                                    HZData.getInstance().getUserInfo().recommend = invitedbyUid;
                                    UserDefaultsUtil.getInstance().savaString(HZData.HZ_USER_DEFAULTS_KEY_RECOMMEND, invitedbyUid);
                                }

                                // Every successful lookup logs the link, which is null when the
                                // app was not opened from one.
                                HZSDKLog.d("getDynamicLink:onSuccess:" + deepLink);
                            }
                        })
                        .addOnFailureListener(activity, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                HZSDKLog.d("getDynamicLink:onFailure:" + e);
                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    /**
     * The callback never fires if Dynamic Links is absent; a request that cannot be built fails.
     */
    public void createLink(String url, String domainUriPrefix, String packageName, String iosBundle, final ICallBack callBack) {
        // With the library present, success passes the short link string and a failed build passes
        // the exception message; callBack may be null.
        if (IsSupport()) {
            try {
                FirebaseDynamicLinks firebaseDynamicLinks = FirebaseDynamicLinks.getInstance();
                DynamicLink.Builder dynamicLinkBuilder = firebaseDynamicLinks.createDynamicLink();
                dynamicLinkBuilder.setLink(Uri.parse(url));
                dynamicLinkBuilder.setDomainUriPrefix(domainUriPrefix);
                dynamicLinkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder(packageName).build());
                // iOS parameters are added only when a bundle id is given.
                if (!TextUtils.isEmpty(iosBundle)) {
                    dynamicLinkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder(iosBundle).build());
                }

                dynamicLinkBuilder.buildShortDynamicLink()
                        .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                            @Override
                            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                                if (callBack != null) {
                                    callBack.onSuccess(shortDynamicLink.getShortLink().toString());
                                }
                                HZSDKLog.d("shortDynamicLink.getShortLink():" + shortDynamicLink.getShortLink());
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                if (callBack != null) {
                                    callBack.onFailure(exception.getMessage());
                                }
                                HZSDKLog.d("OnFailureListener:" + exception.getMessage());
                            }
                        });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onFailure(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the CPS_AdminID develop parameter, or an empty string when the develop info or that
     * key is absent; init treats empty as not configured.
     */
    public String getCpsAdminId() {
        SDKParams sdkParams = HZPlatform.getInstance().getDevelopInfo();
        if (sdkParams != null && sdkParams.contains("CPS_AdminID")) {
            return sdkParams.getString("CPS_AdminID");
        }
        return "";
    }
}
