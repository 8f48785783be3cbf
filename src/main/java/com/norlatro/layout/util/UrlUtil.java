/*
 * Two static URL checks: one parses the URL with android.net.Uri, the other compares the scheme
 * prefix as text.
 */
package com.norlatro.layout.util;

import android.net.Uri;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** The URL's host ("pay.example" of "https://pay.example/a"); null when it has none. */
    public static String getHostName(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /** Whether the URL opens the Alipay app (its alipays:// or alipay:// schemes). */
    public static boolean isAlipayUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("alipays://") || lower.startsWith("alipay://");
    }
}
