/*
 * Per-user session data: channel, game and app IDs and versions, locale, theme, currency, login
 * name and ID, and a DeviceInfo.
 */
package com.sytavel.hzcommon.model;

/**
 * 用户基本信息
 */
public class UserInfo {
    public int channel;//渠道号
    public int gameId;//游戏ID
    public String gameName;//游戏名
    public String gameVersion;//游戏版本号
    public String appVersion;//app版本号

    public String loginUserName;//登录用户名

    //语言
    public String lang = "en_US";
    //皮肤
    public String theme = "dark";
    //币种
    public String currency = "CNY";

    //推广渠道
    public String recommend = "";

    public int gameDeviceId;//游戏设备ID
    public String userId;
    public String pi = "";
    /**
     * Created empty; its fields stay null or 0 until its init is called.
     */
    public DeviceInfo deviceInfo = new DeviceInfo();

    /**
     * Clears only the login identity to ""; game, locale and device fields stay as they were.
     */
    public void logout() {
        this.userId = "";
        this.loginUserName = "";
        this.pi = "";
    }

    @Override
    public String toString() {
        // gameDeviceId, an int, is printed inside quotes; userId, loginUserName, pi, theme,
        // appVersion and deviceInfo are omitted.
        return "UserInfo{" +
                "channel=" + channel +
                ", gameId=" + gameId +
                ", gameName='" + gameName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", lang='" + lang + '\'' +
                ", currency='" + currency + '\'' +
                ", recommend='" + recommend + '\'' +
                ", gameDeviceId='" + gameDeviceId + '\'' +
                '}';
    }
}
