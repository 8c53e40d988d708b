// Stands in for Facebook's SharePhoto.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /**
         * Each call returns this builder's one shared object, while Facebook's build makes a new
         * SharePhoto.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
