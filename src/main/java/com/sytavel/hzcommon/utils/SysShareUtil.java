/*
 * Offers plain text to any app that accepts it: an ACTION_SEND text/plain intent is wrapped in a
 * chooser with the caller's title and started from the given activity.
 */
package com.sytavel.hzcommon.utils;

import android.app.Activity;
import android.content.Intent;

public class SysShareUtil {
    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
