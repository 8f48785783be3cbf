/*
 * Records that the analytics device submit has finished. If the channel's init was already
 * reported, it delivers the held-back init success to OnlySDK once. ODAgent's SubmitTask calls
 * onSubmitDone from its main-thread callback.
 */
package com.zallazo.sdk.analytics;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;

/**
 * State of the analytics device submit (ODAgent.init). With ONLY_ANALYTICS on, OnlySDK holds back
 * the init success (code 1) until that submit is done.
 */
public class ODManager {
    /**
     * True once the device submit has finished, answered or not: a back end that does not answer
     * is logged but must not keep the game from starting.
     */
    public static boolean isSubmit = false;

    /**
     * Called on the main thread when the device submit has finished. If the channel already
     * reported init, its success was held back, so it is delivered now.
     */
    static void onSubmitDone(String answer) {
        if (answer == null || answer.isEmpty()) {
            Log.w("OnlySDK", "analytics device submit got no answer");
        } else {
            Log.d("OnlySDK", "analytics device submit answered: " + answer);
        }
        // Read before isSubmit is set, so a second onSubmitDone finds heldBack false and init
        // success is never delivered twice.
        boolean heldBack = !isSubmit;
        isSubmit = true;
        if (heldBack && OnlySDK.getInstance().channelInit) {
            OnlySDK.getInstance().onResult(1, "init success");
        }
    }
}
