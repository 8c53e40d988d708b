/*
 * httpPost and httpGet both go through request, which runs send on a shared pool thread and then
 * posts the parsed answer to the main looper. send puts GET parameters in the query string and
 * POST parameters in a JSON body, and adds the token header only when one is given. Any failure,
 * whether network error, a status other than 200 or a body that is not a JSON object, is logged
 * and becomes a null answer, so callbacks must handle null.
 */
package com.sytavel.hzcommon.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sytavel.hzcommon.log.HZSDKLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP for the SDK API: requests run off the main thread, the answer (or null on any
 * failure) reaches the callback on the main thread.
 */
public class HttpUtil {
    public interface Callback {
        /**
         * Anything the callback throws is caught and logged on the main thread instead of reaching
         * the looper.
         */
        void onResponse(JSONObject json) throws Exception;
    }

    /**
     * The pool starts a new thread when none is idle and reuses idle ones; each thread is a daemon
     * named HttpUtil.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtil");
        t.setDaemon(true);
        return t;
    });

    public static void httpPost(String url, String token, Map<String, Object> params, Callback cb) {
        request("POST", url, token, params, cb);
    }

    public static void httpGet(String url, String token, Map<String, Object> params, Callback cb) {
        request("GET", url, token, params, cb);
    }

    private static void request(final String method, final String url, final String token, final Map<String, Object> params, final Callback cb) {
        executor.execute(() -> {
            // The answer stays null if send throws.
            JSONObject json = null;
            try {
                json = send(method, url, token, params);
            } catch (Exception e) {
                HZSDKLog.e("HttpUtil", method + " " + url + " failed: " + e);
            }
            final JSONObject answer = json;
            // The callback always runs on the main thread, including after a failure.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    // A null callback is allowed; the request is still sent and only logged.
                    if (cb != null) {
                        cb.onResponse(answer);
                    }
                } catch (Exception e) {
                    HZSDKLog.e("HttpUtil", "callback of " + url + " threw: " + e);
                }
            });
        });
    }

    private static JSONObject send(String method, String url, String token, Map<String, Object> params) throws Exception {
        // Parameters go into the URL only for GET; POST sends them in the body instead.
        if ("GET".equals(method) && params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                query.append(query.length() == 0 ? (url.contains("?") ? "&" : "?") : "&")
                        .append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            url += query;
        }
        HZSDKLog.d("http " + method + " " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10000);
            // Connecting may take up to 10 s and each read may wait up to 15 s; running past
            // either limit throws, which gives a null answer.
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept", "application/json");
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            if ("POST".equals(method)) {
                // The map becomes the JSON object body; null params send "{}".
                byte[] body = (params == null ? new JSONObject() : new JSONObject(params)).toString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // Only 200 is accepted; any other status, 201 or 204 included, throws and gives a null
            // answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            String text = buf.toString("UTF-8");
            HZSDKLog.d("http answer " + text);
            // The body must parse as a JSON object; an empty body or an array throws.
            return new JSONObject(text);
        } finally {
            // The connection is released whether or not the exchange succeeded.
            conn.disconnect();
        }
    }
}
