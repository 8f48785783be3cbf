/* Stand-in for the pudding base toolkit's facade (com.pudding); not the real library. */
package com.pudding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pudding.log.Logger;
import com.pudding.permission.PUDOnRequestPermissionsResultCallback;
import com.pudding.permission.Permissioner;

import java.io.File;

public class PUDApi {

    /** showLog turns Logger output on or off; showDebug also lets Logger.d through. */
    public static void initLog(Context context, boolean showLog, boolean showDebug) {
        Logger.setOutput(showLog, showDebug);
    }

    /** The stand-in has nothing to hook; it only logs the call. */
    public static void initHook(Context context) {
        Logger.i("initHook: nothing to hook in the stand-in");
    }


    /** Opens the system package installer for the APK at path. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks for the permissions not yet granted; the answer goes to callback (see Permissioner). */
    public static Permissioner initPermission(String[] permissions, Activity activity, int requestCode,
                                              PUDOnRequestPermissionsResultCallback callback) {
        Permissioner permissioner = new Permissioner(permissions, activity, requestCode, callback);
        permissioner.request();
        return permissioner;
    }
}
