// Stands in for Facebook's ShareMediaContent: photos with a hashtag.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaContent extends ShareContent {
    private final List<SharePhoto> media = new ArrayList<>();
    private ShareHashtag shareHashtag;

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static class Builder {
        private final ShareMediaContent content = new ShareMediaContent();

        public Builder addMedium(SharePhoto photo) {
            content.media.add(photo);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.shareHashtag = hashtag;
            return this;
        }

        /**
         * Returns this builder's one object, so later addMedium calls still change it, whereas the
         * SDK builds a new one.
         */
        public ShareMediaContent build() {
            return content;
        }
    }
}
