// Stand-in for the game SDK's HTTP API server (SDKApi.getApiUrl() + path): in-memory, on 127.0.0.1, for runs and tests.
package com.sytavel.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Serves /api/&lt;path&gt; with JSON answers {code (0 ok), msg, ...}. Accounts, tokens, third-party bindings,
 * devices, roles, orders, receipts, ad-revenue ids and ID-card records live in memory until reset().
 */
public class ApiStubServer {
    static class Account {
        String userId, userName, password, pi = "";
        boolean idCardDone;
        Map<String, String> thirdIds = new HashMap<>();
        int paid;
    }

    static class Order {
        String orderNo, productId, receiptToken;
        int amount, status = 1;
        Account account;
    }

    private static HttpServer server;
    private static String baseUrl;
    private static String official = "0";
    private static boolean idCardRequired;
    private static final List<String> requests = new ArrayList<>();
    private static final Map<String, JSONObject> lastBodies = new HashMap<>();
    private static final Map<String, Integer> failNext = new HashMap<>();
    private static final Map<String, Integer> devices = new HashMap<>();
    private static final Map<Integer, String> idfas = new HashMap<>();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> thirdAccounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, String> usedReceipts = new HashMap<>();
    private static final Map<Integer, Boolean> adRevenue = new HashMap<>();
    private static final Map<String, JSONObject> roles = new HashMap<>();
    private static int nextId = 1000;

    /** Starts the server once per JVM (class loader) and returns its base URL "http://127.0.0.1:PORT/api/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new IllegalStateException("api stand-in cannot listen", e);
        }
        server.createContext("/api/", ApiStubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiStubServer");
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon, so the JVM can still exit
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        return baseUrl;
    }

    /** Which pay way `mode` answers: "0" store, "1" web pay, "2" the player chooses. */
    public static synchronized void setOfficial(String value) {
        official = value;
    }

    /** Whether login asks an account without an ID-card record for one (idCard = 1). */
    public static synchronized void setIdCardRequired(boolean required) {
        idCardRequired = required;
    }

    /** The player pays the order on the web pay page; false for an unknown order. */
    public static synchronized boolean payOrder(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        markPaid(order);
        return true;
    }

    /** The next `times` requests to `path` are refused (code 503) as a busy server would. */
    public static synchronized void failNext(String path, int times) {
        failNext.put(path, times);
    }

    public static synchronized void reset() {
        official = "0";
        idCardRequired = false;
        for (Map<?, ?> m : new Map<?, ?>[]{lastBodies, failNext, devices, idfas, accounts, thirdAccounts, tokens, orders, usedReceipts, adRevenue, roles}) {
            m.clear();
        }
        requests.clear();
    }

    /** Paths (after /api/) requested so far, in order. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The last body (GET: query) sent to `path`, or null. */
    public static synchronized JSONObject lastBody(String path) {
        return lastBodies.get(path);
    }

    private static void handle(HttpExchange ex) {
        JSONObject answer;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            JSONObject body = new JSONObject();
            if ("POST".equals(ex.getRequestMethod())) {
                String text = read(ex.getRequestBody());
                body = text.isEmpty() ? body : new JSONObject(text);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            synchronized (ApiStubServer.class) {
                requests.add(path);
                lastBodies.put(path, body);
                answer = answer(path, body, ex.getRequestHeaders().getFirst("token"));
            }
            if (answer == null) {
                status = 404;
                answer = fail(404, "no such endpoint: " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = fail(400, "bad request: " + e);
        }
        try {
            byte[] out = answer.toString().getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static JSONObject answer(String path, JSONObject in, String token) throws Exception {
        Integer fails = failNext.get(path);
        if (fails != null && fails > 0) {
            failNext.put(path, fails - 1);
            return fail(503, "server busy, try again");
        }
        Account me = token == null ? null : tokens.get(token);
        if (path.startsWith("order/")) {
            Order order = orders.get(path.substring("order/".length()));
            return order == null ? fail(404, "order not found") : ok().put("status", order.status).put("amount", order.amount)
                    .put("productId", order.productId);
        }
        switch (path) {
            case "device": {
                String deviceId = in.optString("deviceId");
                if (deviceId.isEmpty()) {
                    return fail(1, "deviceId missing");
                }
                String key = in.optInt("gameId") + "/" + deviceId;
                if (!devices.containsKey(key)) {
                    devices.put(key, ++nextId);
                }
                return ok().put("gameDeviceId", devices.get(key));
            }
            case "idfa":
                if (!devices.containsValue(in.optInt("gameDeviceId"))) {
                    return fail(1, "unknown device");
                }
                idfas.put(in.optInt("gameDeviceId"), in.optString("idfa"));
                return ok();
            case "role":
                if (!in.has("roleId")) {
                    return fail(1, "roleId missing");
                }
                roles.put(in.optInt("gameId") + "/" + in.optString("roleId"), in);
                return ok();
            case "adRevenue/show":
                adRevenue.put(++nextId, false);
                return ok().put("id", nextId);
            case "adRevenue/success": {
                Boolean rewarded = adRevenue.get(in.optInt("id"));
                if (rewarded == null || rewarded) {
                    return fail(1, rewarded == null ? "unknown ad id" : "ad already rewarded");
                }
                adRevenue.put(in.optInt("id"), true);
                return ok();
            }
            case "mode":
                return ok().put("official", official).put("mode", official.equals("0") ? "store" : "web")
                        .put("discount", "0").put("points", me == null ? 0 : me.paid);
            case "login": {
                Account a = accounts.get(in.optString("userName"));
                if (a == null || a.password == null) {
                    return fail(2, "account does not exist");
                }
                if (!a.password.equals(in.optString("password"))) {
                    return fail(3, "wrong password");
                }
                return session(a);
            }
            case "register": {
                String name = in.optString("userName"), password = in.optString("password");
                if (name.isEmpty() || password.isEmpty()) {
                    return fail(1, "user name and password required");
                }
                if (accounts.containsKey(name)) {
                    return fail(4, "user name already taken");
                }
                Account a = newAccount(name);
                a.password = password;
                return session(a);
            }
            case "thirdLogin": {
                String key = in.optString("type") + ":" + in.optString("thirdId");
                if (in.optString("type").isEmpty() || in.optString("thirdId").isEmpty()) {
                    return fail(1, "type and thirdId required");
                }
                Account a = thirdAccounts.get(key);
                if (a == null) {
                    a = newAccount(in.optString("type").toLowerCase() + "_" + in.optString("thirdId"));
                    bindThird(a, in.optString("type"), in.optString("thirdId"));
                }
                return session(a).put("thirdName", in.optString("thirdName"));
            }
            case "bind": {
                if (me == null) {
                    return fail(401, "please log in again");
                }
                String type = in.optString("type"), key = type + ":" + in.optString("thirdId");
                if (type.isEmpty() || in.optString("thirdId").isEmpty()) {
                    return fail(1, "type and thirdId required");
                }
                Account owner = thirdAccounts.get(key);
                if (owner != null && owner != me) {
                    return fail(5, "this account is already bound to another user");
                }
                thirdAccounts.remove(type + ":" + me.thirdIds.get(type));
                bindThird(me, type, in.optString("thirdId"));
                return ok();
            }
            case "idCard": {
                if (me == null) {
                    return fail(401, "please log in again");
                }
                if (in.optString("name").isEmpty() || in.optString("idCard").isEmpty()) {
                    return fail(1, "name and ID card number required");
                }
                me.idCardDone = true;
                me.pi = Integer.toHexString((in.optString("name") + in.optString("idCard")).hashCode());
                return ok().put("pi", me.pi);
            }
            case "reportRole":
                if (me == null) {
                    return fail(401, "please log in again");
                }
                roles.put("report/" + me.userId + "/" + in.optString("roleId"), in);
                return ok();
            case "pay": {
                if (me == null) {
                    return fail(401, "please log in again");
                }
                if (in.optString("productId").isEmpty() || in.optInt("amount") <= 0) {
                    return fail(1, "productId and a positive amount required");
                }
                Order o = new Order();
                o.orderNo = "SO" + (++nextId);
                o.productId = in.optString("productId");
                o.amount = in.optInt("amount");
                o.account = me;
                orders.put(o.orderNo, o);
                return ok().put("orderNo", o.orderNo).put("token", UUID.randomUUID().toString());
            }
            case "receipt/google":
            case "receipt/xiaomi": {
                Order o = orders.get(in.optString("orderNo"));
                String receipt = in.optString("productToken");
                if (o == null) {
                    return fail(404, "order not found");
                }
                if (!o.productId.equals(in.optString("productId"))) {
                    return fail(6, "product does not match the order");
                }
                if (o.orderNo.equals(usedReceipts.get(receipt))) { // verified before: nothing new to credit
                    return ok().put("productId", o.productId).put("amount", 0).put("orderNo", o.orderNo);
                }
                if (receipt.isEmpty() || usedReceipts.containsKey(receipt) || o.status != 1) {
                    return fail(7, "receipt already used or order already paid");
                }
                usedReceipts.put(receipt, o.orderNo);
                o.receiptToken = receipt;
                markPaid(o);
                return ok().put("productId", o.productId).put("amount", o.amount).put("orderNo", o.orderNo);
            }
            default:
                return null;
        }
    }

    private static void markPaid(Order o) {
        if (o.status == 1) {
            o.status = 2;
            o.account.paid += o.amount;
        }
    }

    private static Account newAccount(String name) {
        Account a = new Account();
        a.userId = String.valueOf(++nextId);
        a.userName = name;
        accounts.put(name, a);
        return a;
    }

    private static void bindThird(Account a, String type, String thirdId) {
        a.thirdIds.put(type, thirdId);
        thirdAccounts.put(type + ":" + thirdId, a);
    }

    private static JSONObject session(Account a) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return ok().put("token", token).put("userId", a.userId).put("userName", a.userName).put("pi", a.pi)
                .put("idCard", idCardRequired && !a.idCardDone ? 1 : 0);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0).put("msg", "success");
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
