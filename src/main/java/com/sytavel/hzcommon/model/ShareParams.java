/*
 * Holds what to share: title, text, an image path or address, and a link. Only getBitmap does any
 * work, loading the image when imgUrl is an existing local file.
 */
package com.sytavel.hzcommon.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ShareParams {
    public String title;
    public String text;
    public String imgUrl;
    public String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The image when imgUrl names a local file, else null (a web image is shared as a link).
     */
    public Bitmap getBitmap() {
        if (imgUrl == null || !new File(imgUrl).isFile()) {
            return null;
        }
        // decodeFile yields null when the file cannot be decoded as an image, so callers must
        // handle null in that case too.
        return BitmapFactory.decodeFile(imgUrl);
    }
}
