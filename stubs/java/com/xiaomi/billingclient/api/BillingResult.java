// Stand-in for Xiaomi billing's BillingResult: a response code.
package com.xiaomi.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) {
        this.code = code;
    }

    public int getResponseCode() {
        return code;
    }
}
