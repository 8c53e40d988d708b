/*
 * Keeps the SDK's process-wide session data in one lazily created instance: the chosen game role,
 * the token, the login modes and a UserInfo object that other classes read and write directly, as
 * the billing listener does with currency. init fills UserInfo from the activity, app metadata and
 * stored user defaults. It then moves stored accounts, and any old single username and password,
 * into UserAccountUtil and blanks those stored keys. logout clears the user info, token and role
 * but keeps the instance.
 */
package com.sytavel.hzcommon;

import android.app.Activity;
import android.util.Log;

import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.HZUserAccount;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserInfo;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据中心
 * <p>
 *
 */
public class HZData {
    public final static String HZ_USER_DEFAULTS_KEY_LOCAL = "sytavel_sdk_local";
    public final static String HZ_USER_DEFAULTS_KEY_THEME = "sytavel_sdk_theme";

    public final static String HZ_USER_DEFAULTS_KEY_PASSWORD = "sytavel_sdk_user_password";
    public final static String HZ_USER_DEFAULTS_KEY_USERNAME = "sytavel_sdk_user_username";
    public final static String HZ_USER_DEFAULTS_KEY_RECOMMEND = "sytavel_sdk_recommend";
    public final static String HZ_USER_DEFAULTS_KEY_AAID = "sytavel_sdk_aaid";

    public final static String HZ_USER_DEFAULTS_KEY_IDFA = "sytavel_sdk_idfa";
    public final static String HZ_USER_DEFAULTS_KEY_OAID = "sytavel_sdk_oaid";
    /**
     * Read with the game id appended, so each game keeps its own device id; for gameId 1001 the
     * key is sytavel_sdk_user_device1001.
     */
    public final static String HZ_USER_DEFAULTS_KEY_DEVICE_ID = "sytavel_sdk_user_device";
    public final static String HZ_USER_DEFAULTS_KEY_DEVICE = "sytavel_sdk_user_register_device";

    public final static String HZ_USER_DEFAULTS_KEY_ACCOUNTS = "sytavel_sdk_accounts";


    public static HZData instance = null;

    public static HZData getInstance() {
        if (instance == null) {
            instance = new HZData();
        }
        return instance;
    }

    public HZData() {
    }


    public GameRole _gameRole;   // 玩家选择的角色; 角色切换时会使用到
    public GameRole getGameRole() {
        return _gameRole;
    }
    public void setGameRole(GameRole gameRole) {
        _gameRole = gameRole;
    }


    /** token 数据 */
    public String tokenData = null;
    public String getTokenData() {
        return tokenData;
    }
    public void setTokenData(String _tokenData) {
        tokenData = _tokenData;
    }

    public int[] loginModes;
    public int[] getLoginModes() {
        // A null field is replaced with an empty array on first read, so the getter never returns
        // null; setLoginModes(null) brings back that case.
        if (loginModes == null) {
            loginModes = new int[]{};
        }
        return loginModes;
    }
    public void setLoginModes(int[] _modes) {
        loginModes = _modes;
    }


    /**
     * Created together with the instance and never replaced, so a reference from getUserInfo stays
     * valid across logout.
     */
    public UserInfo userInfo = new UserInfo();
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 初始化用户数据
     * @param context
     * @param channelId
     * @param appId
     */
    public void init(Activity context, int channelId, int appId){
        // The stored-value helper is set up first, because every read and write below goes through
        // UserDefaultsUtil.getInstance().
        UserDefaultsUtil.init(context);

        //初始化 设备信息
        userInfo.deviceInfo.init(context);

        userInfo.channel = channelId;
        userInfo.gameId = appId;
        userInfo.gameName = SdkUtil.getAppName(context);
        userInfo.gameVersion = SdkUtil.getAppVersionCode(context);
        //初始化 游戏的设备ID
        userInfo.gameDeviceId = UserDefaultsUtil.getInstance().getInt(HZ_USER_DEFAULTS_KEY_DEVICE_ID + getUserInfo().gameId, 0);
        //初始化 应用的版本号
        userInfo.appVersion = SdkUtil.getAppVersionName(context);

        //初始化 语言
        String lang = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_LOCAL, SdkUtil.getSdkLang(context));
        // A language the user has saved takes priority; the one SdkUtil derives from the context
        // is only the default.
        userInfo.lang = lang;

        //初始化 userDefaults 保存的 账号数据
        List<HZUserAccount> accountDtoList = UserDefaultsUtil.getDataList(HZ_USER_DEFAULTS_KEY_ACCOUNTS, HZUserAccount.class);
        // Sorting and migration run only when at least one stored account was read, and the
        // accounts key is blanked after the loop.
        if (accountDtoList.size() > 0) {
            // Sorts ascending by getTime, so older accounts reach UserAccountUtil first and the
            // newest last; equal times compare as 0 and keep their order, since Collections.sort
            // is stable.
            Collections.sort(accountDtoList, new Comparator<HZUserAccount>() {
                public int compare(HZUserAccount first, HZUserAccount second) {
                    if (first.getTime() < second.getTime()) {
                        return -1;
                    }
                    else if (first.getTime() > second.getTime()) {
                        return 1;
                    }
                    else {
                        return 0;
                    }
                }
            });

            for (HZUserAccount accountDto : accountDtoList) {
                UserAccount userAccount = null;
                // Only sytavel, fb and google types become accounts; any other type is skipped.
                if ("sytavel".equals(accountDto.getAccountType())) {
                    userAccount = new UserAccount(UserAccount.UserAccountType.SYTAVEL, accountDto.getUserName(), accountDto.getUserPassword(), accountDto.getUserName(), "");
                } else if ("fb".equals(accountDto.getAccountType())) {   // Facebook
                    userAccount = new UserAccount(UserAccount.UserAccountType.FACEBOOK, accountDto.getUserName(), accountDto.getUserPassword(), accountDto.getFbName(), accountDto.getFbToken());
                } else if ("google".equals(accountDto.getAccountType())) {// Google
                    userAccount = new UserAccount(UserAccount.UserAccountType.GOOGLE, accountDto.getUserName(), accountDto.getUserPassword(), accountDto.getGoogleName(), accountDto.getGoogleToken());
                }
                if (userAccount != null) {
                    UserAccountUtil.addUserAccountList(context, userAccount);
                }
            }
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_ACCOUNTS, "");
        }

        String username = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_USERNAME, null);
        String password = UserDefaultsUtil.getInstance().getString(HZ_USER_DEFAULTS_KEY_PASSWORD, null);
        // Legacy single-account credentials are added as a SYTAVEL account only when both values
        // are present. Both keys are then overwritten with empty strings.
        if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
            UserAccountUtil.addUserAccountList(context, new UserAccount(UserAccount.UserAccountType.SYTAVEL, username, password, username, ""));
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_USERNAME, "");
            UserDefaultsUtil.getInstance().savaString(HZ_USER_DEFAULTS_KEY_PASSWORD, "");
        }

        // The theme is reset to light on each init; HZ_USER_DEFAULTS_KEY_THEME is not read here.
        userInfo.theme = HZConstants.THEME_LIGHT;

        // Logged at error level under the HZSDK tag, so the device info is printed even when lower
        // levels are filtered out.
        Log.e("HZSDK", userInfo.deviceInfo.toString());
    }


    /**
     * The token becomes an empty string rather than null and the role is dropped, so getTokenData
     * returns "" after logout but null before any token has been set.
     */
    public void logout(){
        userInfo.logout();
        setTokenData("");
        setGameRole(null);
    }

}
