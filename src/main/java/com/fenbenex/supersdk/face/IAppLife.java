/*
 * Lifecycle hooks that a module of type 5 receives. The per-activity callbacks mirror Activity's
 * own and pass the activity in each time, while the application-level hooks cover creation,
 * base-context attachment and configuration changes. onBackPressed is the one hook that is given
 * no activity, so an implementation gets none for it.
 */
package com.fenbenex.supersdk.face;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** Module type 5: activity and application lifecycle events. */
public interface IAppLife {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void appOnCreate(Application app);

    void appAttachBaseContext(Application app, Context base);

    void onConfigurationChanged(Application app, Configuration newConfig);
}
