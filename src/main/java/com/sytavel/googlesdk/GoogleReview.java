/*
 * Asks Play Core's ReviewManager for an in-app review and reports the outcome to an
 * IReviewHandler. The flow returns no result, so the outcome is judged from how long the flow
 * stayed open. There are three results: check, success or go to store. The manager is created on
 * the first call and reused. isShowReview carries over between calls on the same instance, so it
 * changes how later quick closes are reported. Every callback is guarded, so a null handler is
 * allowed.
 */
package com.sytavel.googlesdk;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.sytavel.hzcommon.base.IReviewHandler;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzplatform.plugin.IReview;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleReview implements IReview {

    public Timer timer;
    public ReviewManager manager;
    /**
     * Set to true once and never reset, so it records that some earlier flow on this instance
     * stayed open at least 500 ms.
     */
    public boolean isShowReview = false;
    public Activity activity;
    public GoogleReview(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void review(IReviewHandler reviewHandler) {
        if (manager == null) {
            manager = ReviewManagerFactory.create(activity);
        }
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener((completedRequest) -> {
            if (completedRequest.isSuccessful()) {
                // Taken after the request succeeds and just before launch, so the elapsed time
                // covers only the review flow itself.
                long firstTime = System.currentTimeMillis();
                ReviewInfo reviewInfo = completedRequest.getResult();
                HZSDKLog.d("========== review info isSuccessful");
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener((task) -> {
                    // A flow that closes almost immediately means no review dialog was shown
                    if (System.currentTimeMillis() - firstTime >= 500) {
                        // For example, a flow open for 1200 ms reports onReviewCheck, and the
                        // return skips the success and store branches.
                        isShowReview = true;
                        if (reviewHandler != null) {
                            reviewHandler.onReviewCheck();
                        }
                        return;
                    }
                    // For example, a 200 ms close after an earlier long flow reports success. A
                    // 200 ms close with no earlier long flow sends the player to the store 800 ms
                    // later.
                    if (isShowReview) {
                        if (reviewHandler != null) {
                            reviewHandler.onReviewSuccess();
                        }
                    } else  {
                        timer = new Timer();
                        TimerTask gotoStoreTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling inside run ends the Timer's background thread after
                                // its single task, since a fresh Timer is made for each quick
                                // close.
                                timer.cancel();
                                if (reviewHandler != null) {
                                    reviewHandler.onGotoStore();
                                }
                            }
                        };
                        // The onGotoStore callback then runs on the Timer's thread, not the thread
                        // that ran the listener.
                        timer.schedule(gotoStoreTask, 800);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed launch goes to the store at once, without the 800 ms delay used
                        // for quick closes.
                        HZSDKLog.d("========== review " + e.getMessage());
                        if (reviewHandler != null) {
                            reviewHandler.onGotoStore();
                        }
                    }
                });
            } else {
                HZSDKLog.d("========== review reviewInfo There was some problem, continue regardless of the result.");
                // A request that did not succeed also sends the player to the store, so the
                // handler gets a callback on every path.
                if (reviewHandler != null) {
                    reviewHandler.onGotoStore();
                }
            }
        });
        // When the request fails, the complete listener's else branch sends the player to the
        // store; this listener only logs, so the store opens once.
        request.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                HZSDKLog.d("========== review onFailure:" + e.getMessage());
            }
        });
    }
}
