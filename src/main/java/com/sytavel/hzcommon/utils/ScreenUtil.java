/*
 * Fills a ScreenInfo with the display's full pixel size as "width x height" text, plus its density
 * in dpi.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.sytavel.hzcommon.utils.bean.ScreenInfo;

public class ScreenUtil {
    public static ScreenInfo getScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, system bars included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        ScreenInfo info = new ScreenInfo();
        // Gives text such as "1080x2400"; the order follows the current orientation.
        info.screenRealMetrics = metrics.widthPixels + "x" + metrics.heightPixels;
        info.densityDpi = metrics.densityDpi;
        return info;
    }
}
