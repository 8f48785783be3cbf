/*
 * Holds mutable static settings shared by the layout pages: the pay pages' orientation, which
 * stays portrait until the pay centre sets it.
 */
package com.norlatro.layout.constant;

import com.norlatro.layout.bean.ScreenType;

/** Settings shared by the layout module's pages. */
public final class GlobalConfig {
    /** Orientation of the pay pages (ScreenType); the pay centre sets it from its own screen. */
    public static int screenType = ScreenType.SCREEN_PORT;

    private GlobalConfig() {
    }
}
