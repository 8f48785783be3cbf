/*
 * A single callback; the game closes itself when onGameExit is called.
 */
package com.zallazo.sdk.platform;

/**
 * Told when the game should run its own exit (the user plug-in has no exit of its own).
 */
public interface OnlyExitListener {
    void onGameExit();
}
