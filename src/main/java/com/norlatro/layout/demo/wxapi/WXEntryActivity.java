/*
 * Receives WeChat's return intent, logs only the names of its extras and closes at once, whether
 * it was started fresh or brought back by a new intent.
 */
package com.norlatro.layout.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pudding.log.Logger;

/**
 * WeChat's entry point into the app: WeChat starts {@code <app package>.wxapi.WXEntryActivity} (a subclass
 * placed there) with its answer to the app's request. The page shows nothing: it logs the answer it was
 * started with and closes, so the player is back in the game.
 */
public class WXEntryActivity extends Activity {

    /**
     * An explicit public no-argument constructor lets the system instantiate the activity.
     */
    public WXEntryActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest intent for any later call.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only the key names are logged, never their values; an intent with no extras logs "no
        // answer".
        Logger.i("WXEntryActivity got " + (extras == null ? "no answer" : "keys " + TextUtils.join(", ", extras.keySet())));
        finish();
    }
}
