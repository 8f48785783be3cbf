/*
 * Game callback invoked once the SDK has finished its exit, with no arguments.
 */
package com.fenbenex.supersdk.callback;

public interface UnifyExitCallBack {
    void onExit();
}
