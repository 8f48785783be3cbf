/* Stand-in for the pudding base toolkit's toast helper (com.pudding.toast); not the real library. */
package com.pudding.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast with the application context; call it on the main thread. */
    public static void show(CharSequence msg) {
        Toast.makeText(application(), msg, Toast.LENGTH_SHORT).show();
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
