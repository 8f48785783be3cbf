/*
 * Compares the version pair of the last downloaded patch with the pair last installed, and hands
 * the patch file to DroidFix only when the two differ and the file exists.
 */
package com.fenbenex.supersdk.request2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.utils.FixSharedPreferences;
import com.pudding.fixcore.DroidFix;

import java.io.File;

/**
 * Installs the hot-fix patch recorded by the last completed download (FixSharedPreferences
 * PATCH_PATH_NOW) when it has not been installed yet. PATCH_VERSION_BUILD holds
 * "&lt;super version&gt;_&lt;sdk version&gt;" of the patch last handed to DroidFix here.
 * Result: 1 when a patch was installed, 0 when there was nothing to do.
 */
public class HotFixCheckTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;

    public HotFixCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        FixSharedPreferences prefs = FixSharedPreferences.getInstance(context);
        String path = prefs.loadKey(FixSharedPreferences.PATCH_PATH_NOW);
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File patch = new File(path, UnifySuperConstants.YD_FIX_NAME);
        // Joins the two saved versions with an underscore: "2.1" and "5" give "2.1_5", the form
        // that is stored under PATCH_VERSION_BUILD.
        String version = prefs.loadKey(FixSharedPreferences.PATCH_VERSION_SUPER_UPDATA) + "_"
                + prefs.loadKey(FixSharedPreferences.PATCH_VERSION_SDK_UPDATA);
        // A match means this exact pair was already installed, so running the task again does
        // nothing.
        if (!patch.isFile() || version.equals(prefs.loadKey(FixSharedPreferences.PATCH_VERSION_BUILD))) {
            return 0;
        }
        DroidFix.installPatch(context, patch);
        // Saved only after installPatch returns, so if it throws the version stays unrecorded and
        // a later run tries again.
        prefs.saveKey(FixSharedPreferences.PATCH_VERSION_BUILD, version);
        return 1;
    }
}
