// Stand-in for Google Play Billing's ConsumeParams.
package com.android.billingclient.api;

public class ConsumeParams {
    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams p = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            p.token = token;
            return this;
        }

        /**
         * This build hands back the builder's one shared object and never checks the token, while
         * Play Billing's build makes a new object and throws when no purchase token was set.
         */
        public ConsumeParams build() {
            return p;
        }
    }
}
