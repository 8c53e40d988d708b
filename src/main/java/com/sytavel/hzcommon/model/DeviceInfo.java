/*
 * Snapshot of the device's OS, model, IDs, screen, CPU, memory and storage, filled in one pass by
 * init from the utility classes and printed by toString.
 */
package com.sytavel.hzcommon.model;

import android.app.Activity;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.DeviceCpuUtil;
import com.sytavel.hzcommon.utils.DeviceUtil;
import com.sytavel.hzcommon.utils.ScreenUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;
import com.sytavel.hzcommon.utils.bean.ScreenInfo;

public class DeviceInfo {
    public String os = "android";//操作系统
    public String osVersion;// 操作系统版本号
    public String model;//设备型号
    public String deviceId;//设备ID
    public String aaid = "";
    public String oaid = "";

    public ScreenInfo screenInfo;
    public long cpuMaxFreq;//CPU最大频率
    public long totalMemory;//运行总内存
    public long availableSize;//内部存储可用空间
    public long cpuCoreNum;//CPU核心数

    /**
     * Needs an Activity for the device ID and screen metrics; the other values come from static
     * utility calls that take no argument.
     */
    public void init(Activity activity) {
        deviceId = DeviceUtil.getDeviceId(activity);
        model = DeviceUtil.getModel();
        osVersion = DeviceUtil.getOSVersion();

        // Read from stored user defaults with "" as fallback, so a device with no saved value
        // keeps an empty ID.
        aaid = UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_AAID, "");
        oaid = UserDefaultsUtil.getInstance().getString(HZData.HZ_USER_DEFAULTS_KEY_OAID, "");

        screenInfo = ScreenUtil.getScreenInfo(activity);
        cpuMaxFreq = DeviceCpuUtil.getCpuMaxFreq();
        totalMemory = DeviceUtil.getTotalMemory();
        availableSize = DeviceUtil.getInternalAvailableSize();
        cpuCoreNum = DeviceCpuUtil.getCPUCoreNum();
    }

    @Override
    public String toString() {
        // screenInfo is dereferenced, so init must have run first or this throws
        // NullPointerException; other unset fields print as null or 0.
        return "DeviceInfo{" +
                "os='" + os + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", model='" + model + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", aaid ='" + aaid + '\'' +
                ", oaid ='" + oaid + '\'' +
                ", screenInfo=" + screenInfo.toString() +
                ", CPU最大频率=" + cpuMaxFreq +
                ", 运行总内存=" + totalMemory +
                ", 内部存储可用空间=" + availableSize +
                ", CPU核心数=" + cpuCoreNum +
                '}';
    }
}
