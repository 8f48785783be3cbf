/* Stand-in for the pudding base toolkit's permission requester (com.pudding.permission); not the real library. */
package com.pudding.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports once through the callback: onSuccess when all are
 * granted, onFail when the user denies one. The activity forwards its results and lifecycle here.
 */
public class Permissioner {
    private final String[] permissions;
    private final Activity activity;
    private final int requestCode;
    private final PUDOnRequestPermissionsResultCallback callback;
    private boolean pending;

    public Permissioner(String[] permissions, Activity activity, int requestCode,
                        PUDOnRequestPermissionsResultCallback callback) {
        this.permissions = permissions;
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /** Reports success at once when nothing is missing, else asks for the missing ones. */
    public void request() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callback.onSuccess();
        } else {
            pending = true;
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || !pending) return;
        pending = false;
        boolean granted = grantResults.length > 0; // empty: the request was interrupted
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        if (granted) callback.onSuccess(); else callback.onFail();
    }

    /** Back from elsewhere (e.g. the settings screen): a request still open succeeds if now granted. */
    public void onResume() {
        recheck();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        recheck();
    }

    private void recheck() {
        if (pending && missing().isEmpty()) {
            pending = false;
            callback.onSuccess();
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }
}
