// Stand-in for Xiaomi billing's SkuDetails: a catalogue product, price in micros (as text).
package com.xiaomi.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    final String type;
    private final String sku, currency;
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

    public String getPriceAmountMicros() {
        return String.valueOf(micros);
    }

    public String getPriceCurrencyCode() {
        return currency;
    }

    public String getPrice() {
        // Gives "USD 1.99" for 1990000 micros; the store's own class returns its formatted price
        // string.
        return String.format(Locale.US, "%s %.2f", currency, micros / 1000000.0);
    }
}
