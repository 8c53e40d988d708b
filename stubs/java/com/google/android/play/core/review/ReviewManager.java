// Stands in for Play Core's ReviewManager: a rating dialog once per app (the store's quota), later flows end at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** The flow completes when the player closes the dialog. */
public class ReviewManager {
    /** Apps whose review dialog was shown (a run may clear it, as a new install would). */
    public static final List<String> shown = new ArrayList<>();
    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        task.setResult(new ReviewInfo(packageName));
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Task<Void> task = new Task<>();
        if (info == null || !info.packageName.equals(packageName)) {
            task.setException(new IllegalArgumentException("ReviewInfo of another app"));
        } else if (shown.contains(packageName)) {
            task.setResult(null);
        } else {
            shown.add(packageName);
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Rate this app")
                    .setPositiveButton("Submit", null).setNegativeButton("Not now", null).create();
            dialog.setOnDismissListener(d -> task.setResult(null));
            dialog.show();
        }
        return task;
    }
}
