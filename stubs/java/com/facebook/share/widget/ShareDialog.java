// Stands in for Facebook's ShareDialog: opens the share screen for result and hands the answer to the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The run answers the share screen as Facebook would: RESULT_OK with a post id, RESULT_CANCELED, or an error message. */
public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error_message";
    /** What was shown, in order, for a run to read. */
    public static final List<ShareContent> shown = new ArrayList<>();
    private static final Map<CallbackManager, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();
    private final Activity activity;

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(manager, callback);
    }

    /** A link needs a web address; photos need the Facebook app installed (the web dialog cannot post them). */
    public boolean canShow(ShareContent content, Mode mode) {
        // The mode is ignored and AUTOMATIC is the only one here, whereas the SDK also has NATIVE,
        // WEB and FEED and checks by the mode given.
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            return link.getContentUrl() != null && String.valueOf(link.getContentUrl().getScheme()).startsWith("http");
        }
        if (!(content instanceof ShareMediaContent) || ((ShareMediaContent) content).getMedia().isEmpty()) return false;
        for (SharePhoto photo : ((ShareMediaContent) content).getMedia()) {
            if (photo.getBitmap() == null) return false;
        }
        return activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null;
    }

    public void show(ShareContent content, Mode mode) {
        if (!canShow(content, mode)) throw new FacebookException("content cannot be shared");
        shown.add(content);
        activity.startActivityForResult(new Intent(ACTION_SHARE), REQUEST_CODE);
    }

    /** Called by CallbackManager with the share screen's result. */
    public static boolean onActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(manager);
        if (requestCode != REQUEST_CODE || callback == null) return false;
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
