// Stand-in for Google Play Billing's SkuDetails: a catalogue product, price in micros.
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    private final String sku, type, currency;
    private final long micros;

    SkuDetails(String sku, String type, long micros, String currency) {
        this.sku = sku;
        this.type = type;
        this.micros = micros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return micros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    /**
     * Gives e.g. "USD 0.99" for 990000 micros, not the store's own formatted price.
     */
    public String getPrice() {
        return String.format(Locale.US, "%s %.2f", currency, micros / 1000000.0);
    }
}
