/*
 * Static logging front for the SDK. d always uses TAG, while e takes a caller's tag. Both write to
 * logcat and, once init has created the printer, also hand an HZLog to it. Before init, lines
 * reach logcat only.
 */
package com.sytavel.hzcommon.log;

import android.content.Context;
import android.util.Log;

/**
 * SDK log: prints to logcat and queues each line on the remote printer once init has run.
 */
public class HZSDKLog {
    public static final String TAG = "HZSDK";
    public static HZRemoteLogPrinter printer;

    /**
     * The context is not used; a second call keeps the first printer.
     */
    public static void init(Context context) {
        if (printer == null) {
            printer = new HZRemoteLogPrinter(null, 1000);
        }
    }

    public static void d(String msg) {
        // String.valueOf lets a null message print as "null" in logcat, while the queued HZLog
        // keeps the raw null.
        Log.d(TAG, String.valueOf(msg));
        print("d", TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        print("e", tag, msg);
    }

    private static void print(String level, String tag, String msg) {
        if (printer != null) {
            printer.print(new HZLog(level, tag, msg));
        }
    }
}
