/*
 * Receives DownloadTask's results and the delayed quit message for HotUpdateManager. After a
 * successful download it saves the bundle's update state, path and versions in
 * FixSharedPreferences, installs the patch file at path/YD_FIX_NAME through DroidFix and reports
 * 1. Failures report 0, and message 6 ends the app.
 */
package com.fenbenex.supersdk.startup;

import android.os.Handler;
import android.os.Message;

import com.pudding.fixcore.DroidFix;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.utils.FixSharedPreferences;

import java.io.File;

class UpdateHandler extends Handler {
    final HotUpdateManager owner;

    UpdateHandler(HotUpdateManager hotUpdateManager) {
        this.owner = hotUpdateManager;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 3: patch downloaded, 4 and 5: download failed, 6: quit the app
        switch (msg.what) {
            case 3:
                // The preferences are written before installPatch, so the stored path and versions
                // already describe this patch when installation begins.
                FixSharedPreferences.getInstance(owner.context).saveKey("patch_path_updata_status", owner.bundleInfo.getUpdataState());
                FixSharedPreferences.getInstance(owner.context).saveKey("patch_path_now", owner.bundleInfo.getPath());
                FixSharedPreferences.getInstance(owner.context).saveKey("patch_version_super_updata", owner.bundleInfo.getSuperVersion());
                FixSharedPreferences.getInstance(owner.context).saveKey("patch_version_sdk_updata", owner.bundleInfo.getSdkVersion());
                File file = new File(owner.bundleInfo.getPath() + File.separator + UnifySuperConstants.YD_FIX_NAME);
                DroidFix.installPatch(owner.context, file);
                owner.onUpdateFinished(1);
                break;
            case 4:
            case 5:
                owner.onUpdateFinished(0);
                break;
            case 6:
                owner.killApp();
                break;
        }
    }
}
