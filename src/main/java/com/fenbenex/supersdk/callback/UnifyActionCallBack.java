/*
 * Callback for an internal step's outcome, which comes as a code plus an untyped data object.
 */
package com.fenbenex.supersdk.callback;

/** Result of an internal step (init report, key load, update check, order, role submit). */
public interface UnifyActionCallBack {
    void onActionResult(int code, Object data);
}
