/*
 * Captures the toast's arguments at makeText and creates the real Toast only when show runs.
 */
package com.zallazo.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** A toast that may be shown from any thread: the Toast is made and shown on the main thread. */
public class ToastCompat {
    private final Context context;
    private final CharSequence text;
    private final int duration;

    private ToastCompat(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, text, duration);
    }

    public void show() {
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        // On the main thread the toast appears before show returns. From any other thread, with or
        // without a Looper, it is posted to the main looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showIt);
        }
    }
}
