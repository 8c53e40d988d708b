// Stands in for Firebase Dynamic Links: makes short links (kept in memory) and reads the deep link the app was opened with.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;
    /** Short link -> deep link, for every short link made. */
    public final Map<String, String> links = new HashMap<>();
    /** A dynamic link the player opened before installing (the run sets it); read once on first open. */
    public static String clickedBeforeInstall;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) instance = new FirebaseDynamicLinks();
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** Answers the deep link of the dynamic link in the intent (or the one clicked before install); null when none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null && clickedBeforeInstall != null) {
            data = Uri.parse(clickedBeforeInstall);
            clickedBeforeInstall = null;
        }
        String deep = data == null ? null : links.containsKey(data.toString()) ? links.get(data.toString()) : data.getQueryParameter("link");
        PendingDynamicLinkData result = deep == null ? null : new PendingDynamicLinkData(Uri.parse(deep));
        return later(result, null);
    }

    Task<ShortDynamicLink> shorten(DynamicLink.Builder b) {
        String prefix = b.domainUriPrefix;
        // Only the https scheme of the prefix is checked, not that Firebase has the domain set up
        // for the project.
        if (prefix == null || !prefix.startsWith("https://") || b.link == null || b.link.getHost() == null || b.androidPackage == null) {
            return later(null, new IllegalArgumentException("Invalid dynamic link parameters"));
        }
        // Firebase chooses the suffix itself; here it is a hash, so the same inputs always give
        // the same link.
        String shortLink = prefix.replaceAll("/+$", "") + "/" + Integer.toString((b.link + "|" + b.androidPackage + "|" + b.iosBundle).hashCode() & 0x7fffffff, 36);
        links.put(shortLink, b.link.toString());
        return later(new ShortDynamicLink(Uri.parse(shortLink)), null);
    }

    private static <T> Task<T> later(T result, Exception e) {
        Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e != null) task.setException(e); else task.setResult(result);
        });
        return task;
    }
}
