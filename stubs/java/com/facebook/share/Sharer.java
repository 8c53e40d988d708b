// Stands in for Facebook's Sharer: the result of a share (the post made).
package com.facebook.share;

public interface Sharer {
    class Result {
        /**
         * The post id is kept but has no getter here, unlike the SDK's getPostId.
         */
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
