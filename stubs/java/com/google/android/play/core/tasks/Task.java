// Stands in for Play Core's Task: a result or failure that listeners get on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    public boolean isSuccessful() {
        return done && exception == null;
    }

    public T getResult() {
        // Returns the value, or null, whatever the state, where Play Core's getResult throws for
        // an unfinished or failed task.
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return whenDone(() -> listener.onComplete(this));
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return whenDone(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    public synchronized void setResult(T value) {
        result = value;
        finish();
    }

    public synchronized void setException(Exception e) {
        exception = e;
        finish();
    }

    private synchronized Task<T> whenDone(Runnable r) {
        if (done) post(r); else waiting.add(r);
        return this;
    }

    private void finish() {
        done = true;
        for (Runnable r : waiting) post(r);
        waiting.clear();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
