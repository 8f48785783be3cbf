/*
 * Holds integer orientation constants only, and the private constructor prevents any instance.
 */
package com.fenbenex.supersdk.model.params;

/** Screen orientation codes of the Unify config's ScreenType. */
public final class ScreenType {
    /** Landscape; ChannelConfig.getScreenType() defaults to it. */
    public static final int SCREEN_LAND = 1;

    private ScreenType() {
    }
}
