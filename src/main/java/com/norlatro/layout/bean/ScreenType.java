/*
 * Defines the two integer orientation codes, portrait 0 and landscape 1; the class cannot be
 * instantiated.
 */
package com.norlatro.layout.bean;

/** Screen orientation codes of GlobalConfig.screenType. */
public final class ScreenType {
    public static final int SCREEN_PORT = 0;
    public static final int SCREEN_LAND = 1;

    private ScreenType() {
    }
}
