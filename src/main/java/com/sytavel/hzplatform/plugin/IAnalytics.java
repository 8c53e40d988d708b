package com.sytavel.hzplatform.plugin;

import com.sytavel.hzcommon.model.GameRole;

public interface IAnalytics extends IPlugin {
    /**
     * Analytics plugin contract behind HZAnalytics; regisDevice answers through its own callback,
     * with a device id on success.
     */
    interface RegisDeviceCallback {
        void onSuccess(int gameDeviceId);

        void onFaild();
    }

    void regisDevice(RegisDeviceCallback callback);

    void updateAdShow();

    void updateAdSuccess();

    void loginRole(GameRole role);

    void updateRole(GameRole role);
}
