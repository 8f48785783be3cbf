/* Stand-in for the U8 host framework's activity listener (com.u8.sdk.IActivityListener); not the real library. */
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/** The host activity's events, handed by U8SDK to the listener a plug-in set. */
public abstract class IActivityListener {
    public abstract void onResume();

    public abstract void onPause();

    public abstract void onNewIntent(Intent intent);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onBackPressed();

    /** Nothing to do by default; a plug-in that cares overrides it. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void dispatchKeyEvent();
}
