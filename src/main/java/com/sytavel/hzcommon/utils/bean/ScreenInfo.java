/*
 * Holds a screen's real pixel size as text and its density in dpi, and toString prints them
 * together.
 */
package com.sytavel.hzcommon.utils.bean;

public class ScreenInfo {
    public String screenRealMetrics;//width x height in pixels
    public int densityDpi;

    @Override
    public String toString() {
        return "ScreenInfo{screenRealMetrics='" + screenRealMetrics + "', densityDpi=" + densityDpi + '}';
    }
}
