/*
 * The steps of a request task: a setup step, the request itself, which may throw
 * UnifySuperException, and a reply with code, message and data.
 */
package com.fenbenex.supersdk.callback;

import com.fenbenex.supersdk.api.UnifySuperException;

/** The three steps of a RequestTask: before, the request itself (off the UI thread), and the reply. */
public interface UnifyRequestCallBack {
    void onPreExecute();

    Object doInBackground() throws UnifySuperException;

    void onResponse(int code, String message, Object data);
}
