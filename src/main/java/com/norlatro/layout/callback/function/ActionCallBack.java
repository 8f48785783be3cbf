/*
 * A single-method callback through which the layout module's asynchronous requests, such as
 * OrderQuery and ActivateReporter, report their results.
 */
package com.norlatro.layout.callback.function;

/** Result of an asynchronous action: status 1 is success; obj carries the action's answer or error. */
public interface ActionCallBack {
    void onActionResult(int status, Object obj);
}
