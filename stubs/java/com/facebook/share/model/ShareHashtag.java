// Stands in for Facebook's ShareHashtag.
package com.facebook.share.model;

public class ShareHashtag {
    private String hashtag;

    public static class Builder {
        private final ShareHashtag tag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            tag.hashtag = hashtag;
            return this;
        }

        /**
         * Each call returns this builder's one shared object, while Facebook's build makes a new
         * ShareHashtag.
         */
        public ShareHashtag build() {
            return tag;
        }
    }
}
