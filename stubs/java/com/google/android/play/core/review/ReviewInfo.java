// Stands in for Play Core's ReviewInfo: the review a flow may show, for one app.
package com.google.android.play.core.review;

public class ReviewInfo {
    public final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
