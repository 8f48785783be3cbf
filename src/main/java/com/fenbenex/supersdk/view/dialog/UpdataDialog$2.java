package com.fenbenex.supersdk.view.dialog;

import com.pudding.PUDApi;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.utils.FileUtil;

import java.io.File;

/**
 * Receives download progress and completion for the update dialog. Only type 1 (progress), 2
 * (finished) and 4/5 (failed) are handled; other types are ignored.
 */
class UpdataDialog$2 implements UnifyRequestCallBack {
    final UpdataDialog dialog;

    UpdataDialog$2(UpdataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object doInBackground() {
        return null;
    }

    @Override
    public void onResponse(int type, String message, Object data) {
        switch (type) {
            case 1:
                // progress data is "<bytes read>&<total size>"
                String str = (String) data;
                String[] s = str.split("&");
                // A chunk like "4096&1048576" adds 4096 to secondSize and downloadSize and sets
                // sumSize to 1048576. Strings without exactly one '&' are skipped, and a
                // non-numeric part throws NumberFormatException.
                if (s.length == 2) {
                    dialog.secondSize += Integer.parseInt(s[0]);
                    dialog.downloadSize += Integer.parseInt(s[0]);
                    dialog.sumSize = Integer.parseInt(s[1]);
                }
                break;
            case 2:
                // Stop the timer first so it does not keep running once the download has ended.
                if (dialog.timer != null) {
                    dialog.timer.cancel();
                }
                File file = new File(dialog.localPath);
                if (file.exists() && file.isFile()) {
                    long size = FileUtil.getFileSizes(file);
                    // Passing the file size as both current and total shows the bar as full before
                    // the install starts.
                    dialog.refreshProcess(0, size, size);
                    PUDApi.installApk(dialog.mContext, dialog.localPath);
                } else {
                    // -1 for all three values is also what types 4 and 5 report.
                    dialog.refreshProcess(-1, -1, -1);
                }
                break;
            case 4:
            case 5:
                if (dialog.timer != null) {
                    dialog.timer.cancel();
                }
                dialog.refreshProcess(-1, -1, -1);
                break;
        }
    }

    @Override
    public void onPreExecute() {

    }
}
