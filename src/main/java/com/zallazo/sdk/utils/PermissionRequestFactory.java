/*
 * Tracks pending permission requests in one shared map from request code to listener.
 */
package com.zallazo.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: requestPermission asks the system for what is not yet granted and
 * keeps the listener under its request code; the activity's permission result must be handed to
 * onRequestPermissionsResult, which answers that listener.
 */
public class PermissionRequestFactory {
    private static final PermissionRequestFactory INSTANCE = new PermissionRequestFactory();
    /**
     * Holds only requests still waiting for a result. A second request with the same code before
     * the first answers replaces the first listener, which then hears nothing.
     */
    private final SparseArray<IRequestResultListener> listeners = new SparseArray<IRequestResultListener>();

    public static PermissionRequestFactory getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess at once when every permission is already granted. */
    public void requestPermission(Activity activity, int requestCode, IRequestResultListener listener,
                                  String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission list also lands here and succeeds at once; no listener is stored.
        if (missing.isEmpty()) {
            listener.onSuccess(requestCode);
            return;
        }
        listeners.put(requestCode, listener);
        // Only the missing permissions are asked for, so grantResults later covers just those.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /** onSuccess when every asked permission was granted, otherwise onFailed; unknown codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IRequestResultListener listener = listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before answering, so a repeated result for the same code is ignored.
        listeners.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as refused; e.g.
        // results {GRANTED, DENIED} give onFailed.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onSuccess(requestCode);
        } else {
            listener.onFailed();
        }
    }

    public interface IRequestResultListener {
        void onSuccess(int requestCode);

        void onFailed();
    }
}
