/*
 * Log entry with level, tag, message and its creation time in epoch milliseconds, serialisable as
 * one JSON object line.
 */
package com.sytavel.hzcommon.log;

import org.json.JSONObject;

/**
 * One log entry queued by HZRemoteLogPrinter.
 */
public class HZLog {
    public String level;
    public String tag;
    public String msg;
    public long time = System.currentTimeMillis();

    public HZLog(String level, String tag, String msg) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
    }

    public String toJSON() {
        try {
            // JSONObject.put drops a key whose value is null, so null fields are left out. Should
            // building the object throw, "{}" is returned.
            return new JSONObject().put("level", level).put("tag", tag).put("msg", msg).put("time", time).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
