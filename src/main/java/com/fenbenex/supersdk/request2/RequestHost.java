/*
 * Separates the blocking transfer from reporting. Each download call starts its own thread, whose
 * Worker runs fetch with the host's handler for progress and then sends fetch's result code as an
 * empty message, so listeners see the chunk messages followed by one final code. fetch is also
 * called directly without a handler by code already off the UI thread, such as DownloadTask.
 */
package com.fenbenex.supersdk.request2;

import android.os.Handler;
import android.util.Log;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a worker thread and reports to callBack on the thread that created the
 * host, through ResponseHandler: 1 with "&lt;bytes&gt;&amp;&lt;total&gt;" for each chunk read
 * (total is -1 when the server sends no length), 2 when done, 4 when the request fails, 5 when
 * the transfer breaks off.
 */
public class RequestHost {
    private static final String TAG = "RequestHost";

    /**
     * Not private: the host itself is passed to ResponseHandler, which reaches the callback
     * through it.
     */
    UnifyRequestCallBack callBack;
    private final Handler handler;

    /** Must be created on a thread with a Looper (the UI thread). */
    public RequestHost(UnifyRequestCallBack callBack) {
        this.callBack = callBack;
        this.handler = new ResponseHandler(this);
    }

    public void download(final String url, final File dest) {
        new Thread(new Worker(url, dest), "RequestHost-download").start();
    }

    private class Worker implements Runnable {
        private final String url;
        private final File dest;

        Worker(String url, File dest) {
            this.url = url;
            this.dest = dest;
        }

        @Override
        public void run() {
            // Progress messages from fetch are already queued on the same handler, so this final
            // code arrives after all of them.
            handler.sendEmptyMessage(fetch(url, dest, handler));
        }
    }

    /**
     * Plain GET of url into dest. When progress is not null each chunk is posted to it as
     * message 1. Returns 2 on success, 4 when no good response came, 5 when reading or writing
     * failed or fewer bytes than announced arrived.
     */
    static int fetch(String url, File dest, Handler progress) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Any status other than 200, such as 206 or 404, counts as no good response.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
                    return 4;
                }
                in = conn.getInputStream();
            } catch (IOException e) {
                Log.e(TAG, "download " + url + ": " + e);
                return 4;
            }
            // getContentLength returns -1 when the length is unknown or does not fit in an int,
            // and -1 turns off the length check below.
            int total = conn.getContentLength();
            File dir = dest.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Opening dest truncates any earlier file, so a failed transfer leaves a partial file
            // for the caller to remove, as DownloadTask does.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            long received = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                received += n;
                if (progress != null) {
                    // The message carries this chunk's size, not the running total: reads of 8192
                    // and 1808 bytes from a 10000-byte body post "8192&10000" and then
                    // "1808&10000".
                    progress.obtainMessage(1, n + "&" + total).sendToTarget();
                }
            }
            out.flush();
            // With a known length a short body gives 5, so 9000 of 10000 bytes is 5; with no
            // length, any read that reaches the end of the stream counts as 2.
            return (total < 0 || received == total) ? 2 : 5;
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " to " + dest + ": " + e);
            return 5;
        } finally {
            // The finally also runs on the early returns, so the stream, the file and the
            // connection are always released, with out closed before in.
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
