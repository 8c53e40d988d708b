// Stands in for Facebook's AppLinkData: the deferred app link of the ad click that led to the install.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    /** The link of the ad the player clicked before installing (the run sets it); null when none. */
    public static String deferredLink;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        final String link = deferredLink;
        new Thread(() -> handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(Uri.parse(link)))).start();
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
