/*
 * Holds the SDK's shared constant values: negative error codes reported to the app, numbered
 * plugin types, login platforms, language tags, theme names and analytics event names. Nothing
 * here has behavior; other classes read these values, such as the recharge failure code that the
 * Google billing listener passes to SDKAgent.
 */
package com.sytavel.hzcommon;

/**
 * 常量
 * <p>
 *
 */
public class HZConstants {
    /**
     * 定义 SDK 中需要通知给用户的错误，App使用虚拟货币时，通知给用户的错误。
     */
    public static final int SYTAVEL_SDK_ERROR_UNKNOWN = -1; // 未知错误
    /**
     * All error codes are negative; the small values are general errors, while registration, login
     * and recharge use -201, -301 and the -400 range.
     */
    public static final int SYTAVEL_SDK_ERROR_NETWORK = -2; // 错误：网络访问错误
    public static final int SYTAVEL_SDK_ERROR_CHECKFAILED = -3; // 错误：校验失败
    public static final int SYTAVEL_SDK_ERROR_PARAM = -10; // 错误：参数错误
    public static final int SYTAVEL_SDK_ERROR_NOT_INIT = -20; // 错误: 未初始化
    public static final int SYTAVEL_SDK_ERROR_INIT_FAILED = -21; // 错误: 初始化失败
    public static final int SYTAVEL_SDK_ERROR_NOT_LOGIN = -301; // 错误：未登录错误
    public static final int SYTAVEL_SDK_ERROR_REGISTER_FAIL = -201; //注册失败
    /**
     * The Google billing listener's onFail sends this code together with a message naming the
     * failed tag and response code.
     */
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_FAILED = -400; //充值失败
    public static final int SYTAVEL_SDK_ERROR_RECHARGE_VERIFIED_FAILED = -401; //充值验签失败

    //插件类型
    public static final int PLUGIN_TYPE_USER = 1; // 用户插件
    public static final int PLUGIN_TYPE_PAY = 2; // 支付插件
    public static final int PLUGIN_TYPE_REVIEW = 3; // 审核插件
    public static final int PLUGIN_TYPE_SHARE = 4; // 分享插件
    public static final int PLUGIN_TYPE_ANALYTICS = 5; // 数据分析插件
    public static final int PLUGIN_TYPE_ADS = 6; // 广告插件
    public static final int PLUGIN_TYPE_TRACK = 7; // 跟踪类插件
    public static final int PLUGIN_TYPE_PUSH = 8; // 推送插件
    public static final int PLUGIN_TYPE_IDCARD = 9; // 实名制
    //登录平台类型
    public enum LoginTypeEnum{
        /**
         * Login platforms are an enum rather than int codes, so their ordinal values follow the
         * declared order, with TYPE_HUAWEI at 0.
         */
        TYPE_HUAWEI,//华为
        TYPE_FACEBOOK,//facebook
        TYPE_GOOGLE,//google
        TYPE_TWITTER,//twitter
        TYPE_APPLE,//苹果
    }

    /** 当前语言对照 */
    public static final String LANG_SIMPLIFIED_CHINESE = "zh_CN";
    /**
     * Each tag is a language code, an underscore and a region code, as in pt_BR.
     */
    public static final String LANG_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LANG_ENGLISH = "en_US";
    public static final String LANG_GERMAN = "de_DE";
    public static final String LANG_TURKISH = "tr_TR";
    public static final String LANG_KOREAN = "ko_KR";
    public static final String LANG_JAPAN = "ja_JP";
    public static final String LANG_PORTUGUL_BRASIL = "pt_BR";
    public static final String LANG_RUSSIAN = "ru_RU";

    /** 版本主题 */
    public static final String THEME_LIGHT = "light";
    /**
     * HZData.init resets userInfo.theme to THEME_LIGHT every time it runs.
     */
    public static final String THEME_DARK = "dark";

    /** 事件类型 */
    public static final String SYTAVEL_SDK_EVENT_LOGIN_START = "hz_login_start"; //登录开始
    public static final String SYTAVEL_SDK_EVENT_LOGIN_SUCCESS = "hz_login_success"; //登录成功
    public static final String SYTAVEL_SDK_EVENT_LOGIN_FAIL = "hz_login_fail"; //登录失败

    public static final String SYTAVEL_SDK_EVENT_REGIS_SUCCESS = "hz_regis_success"; //注册成功
    public static final String SYTAVEL_SDK_EVENT_REGIS_FAIL = "hz_regis_fail"; //注册失败

    public static final String SYTAVEL_SDK_EVENT_PAY_START = "hz_pay_start"; //付款开始
    public static final String SYTAVEL_SDK_EVENT_PAY_SUCCESS = "hz_pay_success"; //付款成功
    public static final String SYTAVEL_SDK_EVENT_PAY_FAIL = "hz_pay_fail"; //付款失败

    public static final String SYTAVEL_SDK_EVENT_GFZF_SUCCESS = "hz_gfzf_success"; //官方支付成功
    public static final String SYTAVEL_SDK_EVENT_QZF_SUCCESS = "hz_qzf_success"; //其他支付成功

    /**
     * These three end with an underscore rather than forming a full event name like those above.
     */
    public static final String SYTAVEL_SDK_EVENT_REQUEST ="hz_network_request_";
    public static final String SYTAVEL_SDK_EVENT_CLICK_BUTTON ="hz_click_button_";
    public static final String SYTAVEL_SDK_EVENT_OPEN_VIEW ="hz_open_view_";
}
