/*
 * Record of one saved account with getters only. Values arrive through the public fields, and Gson
 * matches a saved key to a field of the same name, so renaming a field changes which saved value
 * fills it.
 */
package com.sytavel.hzcommon.model;

/**
 * An account as older SDK versions saved it (read back by Gson in HZData.init).
 */
public class HZUserAccount {
    public long time;
    public String accountType;//sytavel, fb, google
    public String userName;
    public String userPassword;
    public String fbName;
    public String fbToken;
    public String googleName;
    public String googleToken;

    public long getTime() {
        return time;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getFbName() {
        return fbName;
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getGoogleName() {
        return googleName;
    }

    public String getGoogleToken() {
        return googleToken;
    }
}
