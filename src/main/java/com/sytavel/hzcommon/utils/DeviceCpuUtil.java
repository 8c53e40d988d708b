/*
 * Reads CPU facts: core 0's maximum frequency from its sysfs file, and how many processors the
 * runtime may use.
 */
package com.sytavel.hzcommon.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceCpuUtil {
    /**
     * The first core's highest frequency in kHz, 0 when the system does not tell.
     */
    public static long getCpuMaxFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // A file holding "2841600" gives 2841600. A missing file, an empty file or non-numeric
            // text ends in the catch and gives 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getCPUCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }
}
