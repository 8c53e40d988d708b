package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.ReportRole;

/**
 * User plugin contract behind HZUser and implemented by SDKUser; login(int[]) limits the login
 * ways the form offers.
 */
public interface IUser extends IPlugin {
    void login();

    void login(int[] loginModes);

    void reportRole(ReportRole role);

    void showAccountCenter(String linkId);

    void showFloatBall(int x, int y);

    void hideFloatBall();
}
