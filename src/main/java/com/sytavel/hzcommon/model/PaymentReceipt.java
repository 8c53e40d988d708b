/*
 * Subclasses give the verification endpoint in getUrl and the request parameters in getParams;
 * GooglePayReceipt is one of them.
 */
package com.sytavel.hzcommon.model;

import java.util.Map;

/**
 * A store receipt to be checked by the server; each store's receipt says where and what to send.
 */
public abstract class PaymentReceipt {
    public abstract String getUrl();

    public abstract Map<String, Object> getParams();
}
