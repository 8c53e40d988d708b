/*
 * Bean carrying a product id and an int amount, each with a getter and a setter; amount is 0 until
 * set.
 */
package com.sytavel.hzcommon.model;

public class PaymentSuccess {
    public String productId;
    public int amount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
