/* Stand-in for the pudding hot-patch engine (com.pudding.fixcore); not the real library. */
package com.pudding.fixcore;

import android.content.Context;

import com.pudding.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Installing a patch copies it to files/droidfix/ and records that copy's path in the
 * SharedPreferences "droidfix" under "installed_patch". No code is loaded from it.
 */
public class DroidFix {

    /** Returns false (and keeps the earlier record) when the patch is missing or cannot be copied. */
    public static boolean installPatch(Context context, File patch) {
        if (patch == null || !patch.isFile()) {
            Logger.e("DroidFix: no patch file at " + patch);
            return false;
        }
        File dir = new File(context.getFilesDir(), "droidfix");
        File installed = new File(dir, patch.getName());
        try {
            dir.mkdirs();
            Files.copy(patch.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Logger.e("DroidFix: copy failed: " + e);
            return false;
        }
        context.getSharedPreferences("droidfix", Context.MODE_PRIVATE).edit()
                .putString("installed_patch", installed.getAbsolutePath()).commit();
        return true;
    }
}
