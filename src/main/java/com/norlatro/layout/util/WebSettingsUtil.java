/*
 * Applies a fixed set of WebView settings in one static call, the same for every WebSettings
 * passed in.
 */
package com.norlatro.layout.util;

import android.webkit.WebSettings;

public final class WebSettingsUtil {
    private WebSettingsUtil() {
    }

    /** What H5 pay pages need: JavaScript (also for the obj bridge) and DOM storage. */
    public static void initSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Applies to pages that don't declare their own charset.
        settings.setDefaultTextEncodingName("UTF-8");
    }
}
