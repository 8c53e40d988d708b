// Stands in for an ad network's rewarded-video plugin: the ad plays in a dialog; closed after the whole video, it rewards.
package com.sytavel.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;

import com.sytavel.hzcommon.base.IAdsCallBack;
import com.sytavel.hzplatform.plugin.IAds;

public class SDKAds implements IAds {
    public static final long VIDEO_MS = 15000;
    public Activity activity;
    /** The ad showing now, if any (a run closes it as the player would). */
    public AlertDialog showing;
    public int shown;
    public int rewarded;

    public SDKAds(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "showRewardVideo".equals(method);
    }

    @Override
    public void showRewardVideo(IAdsCallBack callBack) {
        if (showing != null && showing.isShowing()) return;
        final long start = SystemClock.uptimeMillis();
        showing = new AlertDialog.Builder(activity).setTitle("Rewarded video").setNegativeButton("Close", null).create();
        showing.setOnDismissListener(d -> {
            showing = null;
            if (SystemClock.uptimeMillis() - start >= VIDEO_MS) {
                rewarded++;
                callBack.onRewarded();
            }
        });
        showing.show();
        shown++;
        callBack.onOpen();
    }
}
