/*
 * Runs the whole patch fetch off the UI thread in doInBackground and posts only the outcome code
 * from onPostExecute. The steps are: fetch into a .tmp file beside the patch, hash it, compare the
 * hash with the bundle's md5, then move it into place. Every failure deletes the temporary file
 * before returning its code.
 */
package com.fenbenex.supersdk.request2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.model.bean.BundleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads a hot-update patch to &lt;bundle path&gt;/YD_FIX_NAME and checks its md5, then tells
 * the handler: 3 patch ready, 4 download failed, 5 md5 mismatch. The patch is first written to a
 * temporary file, so a failed or corrupt download never replaces a good patch.
 */
public class DownloadTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "DownloadTask";

    private final BundleInfo bundleInfo;
    private final Handler handler;

    /** context is not needed: the bundle carries the target path. */
    public DownloadTask(Context context, BundleInfo bundleInfo, Handler handler) {
        this.bundleInfo = bundleInfo;
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File patch = new File(bundleInfo.getPath(), UnifySuperConstants.YD_FIX_NAME);
        File temp = new File(patch.getPath() + ".tmp");
        // No progress handler is passed, so no per-chunk messages are sent; any fetch result other
        // than 2, whether 4 or 5, is reported as 4.
        if (RequestHost.fetch(bundleInfo.getDownLoadUrl(), temp, null) != 2) {
            temp.delete();
            return 4;
        }
        String md5;
        try {
            md5 = fileMd5(temp);
        } catch (IOException e) {
            Log.e(TAG, "md5 of " + temp + ": " + e);
            temp.delete();
            return 4;
        }
        // The case-insensitive match accepts an upper-case expected value against fileMd5's lower
        // case; a null expected md5 never matches and gives 5.
        if (!md5.equalsIgnoreCase(bundleInfo.getMd5())) {
            Log.e(TAG, "md5 mismatch: got " + md5 + ", expected " + bundleInfo.getMd5());
            temp.delete();
            return 5;
        }
        // Removing the old patch first lets renameTo succeed where it will not overwrite an
        // existing file.
        patch.delete();
        if (!temp.renameTo(patch)) {
            Log.e(TAG, "cannot move " + temp + " to " + patch);
            temp.delete();
            return 4;
        }
        return 3;
    }

    @Override
    protected void onPostExecute(Integer what) {
        // Runs on the UI thread; the handler receives the code as msg.what with no payload.
        handler.sendEmptyMessage(what);
    }

    /** Lowercase hex MD5 of the file's bytes. */
    private static String fileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest every Java platform must provide, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two hex digits, high nibble first: byte 0xA5 gives "a5", and the
            // masks keep a negative byte's sign bits out of the result.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
