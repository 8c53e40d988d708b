/*
 * Holds one login credential: an account type and four strings for user name, password,
 * third-party name and token. Shorter constructors pass "" for every string they omit to the
 * five-argument one, so only that constructor or a setter can bring in a null. The type selects an
 * icon resource name and a display name. equals and hashCode use all five fields, and toString
 * emits Gson JSON with the password and token blanked.
 */
package com.sytavel.hzcommon.model;

import com.google.gson.Gson;

import java.util.Objects;

/**
 * 用户登录账号信息
 */
public class UserAccount {
    public enum UserAccountType {
        SYTAVEL,
        GOOGLE,//谷歌平台
        FACEBOOK,
        TWITTER,
        APPLE,
        HUAWEI,
        VK
    }

    /**
     * Fields are public and mutable, and all five feed hashCode, so changing one while the account
     * sits in a hash-based collection leaves it under the old hash.
     */
    public UserAccountType accountType;//账户类型
    public String userName;//用户账号
    public String passWord;//用户密码
    public String thirdName;//第三方用户账号
    public String token;//用户Token

    /**
     * Defaults to SYTAVEL with every string "", so a default-built account has no null fields for
     * equals to trip on.
     */
    public UserAccount() {
        this(UserAccountType.SYTAVEL, "", "", "", "");
    }

    /**
     * Only the token is set; userName, passWord and thirdName become "".
     */
    public UserAccount(UserAccountType accountType, String token) {
        this(accountType, "", "", "", token);
    }

    /**
     * thirdName and token become "".
     */
    public UserAccount(UserAccountType accountType, String userName, String passWord) {
        this(accountType, userName, passWord, "", "");
    }

    /**
     * No null checks: a null string stored here makes equals on this account throw
     * NullPointerException.
     */
    public UserAccount(UserAccountType accountType, String userName, String passWord, String thirdName, String token) {
        this.accountType = accountType;
        this.userName = userName;
        this.passWord = passWord;
        this.token = token;
        this.thirdName = thirdName;
    }

    public UserAccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(UserAccountType accountType) {
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Any type not listed, including SYTAVEL and APPLE, gets icon_sytavel. A new enum value
     * needs a branch here and in getAccountName.
     */
    public String getAccountIcon() {
        if (accountType == UserAccountType.FACEBOOK)
            return "icon_facebook";
        else if (accountType == UserAccountType.GOOGLE)
            return "icon_google";
        else if (accountType == UserAccountType.TWITTER)
            return "icon_twitter";
        else if (accountType == UserAccountType.HUAWEI)
            return "icon_huawei";
        else if (accountType == UserAccountType.VK)
            return "icon_vk";
        else
            return "icon_sytavel";
    }

    /**
     * Same fallback as getAccountIcon: unlisted types, APPLE included, yield "sytavel".
     */
    public String getAccountName() {
        if (accountType == UserAccountType.FACEBOOK)
            return "facebook";
        else if (accountType == UserAccountType.GOOGLE)
            return "google";
        else if (accountType == UserAccountType.TWITTER)
            return "twitter";
        else if (accountType == UserAccountType.HUAWEI)
            return "huawei";
        else if (accountType == UserAccountType.VK)
            return "vk";
        else
            return "sytavel";
    }

    @Override
    public boolean equals(Object obj) {
        // A null obj fails instanceof, so equals(null) is false; subclass instances pass.
        if (!(obj instanceof UserAccount)) {
            return false;
        }
        UserAccount account = (UserAccount) obj;
        // Enum values compare by identity; strings use this side's equals, so only this account's
        // fields must be non-null, while a null field on obj just gives false.
        return (this.accountType == account.getAccountType() &&
                this.userName.equals(account.getUserName()) &&
                this.passWord.equals(account.getPassWord()) &&
                this.thirdName.equals(account.getThirdName()) &&
                this.token.equals(account.getToken()));
    }

    @Override
    public int hashCode() {
        // Objects.hash takes the same five fields as equals and accepts nulls, so equal accounts
        // share a hash.
        return Objects.hash(accountType, userName, passWord, thirdName, token);
    }

    /**
     * Gson writes every field, with passWord and token left empty so that a log shows neither.
     */
    @Override
    public String toString() {
        // A copy is serialized, so this account's own passWord and token stay unchanged.
        return new Gson().toJson(new UserAccount(accountType, userName, "", thirdName, ""));
    }
}
