/*
 * Turns a resource reference written as text into a numeric id through the app's Resources.
 */
package com.zallazo.sdk.utils;

import android.content.Context;

/** Looks up the app's resources by a name written as "R.<type>.<name>", e.g. "R.id.btn_ok". */
public class ResourceHelper {

    /**
     * The resource id, or 0 when the text is not of the form "R.<type>.<name>" (such as a plain
     * server message) or no such resource exists.
     */
    public static int getIdentifier(Context context, String name) {
        if (name == null || !name.startsWith("R.")) {
            return 0;
        }
        // Searching from index 2 skips the "R." prefix. For example, "R.id.btn_ok" splits at index
        // 4 into type "id" and name "btn_ok", while "R.id" has no second dot and gives 0.
        int dot = name.indexOf('.', 2);
        if (dot < 0) {
            return 0;
        }
        String type = name.substring(2, dot);
        String entry = name.substring(dot + 1);
        return context.getResources().getIdentifier(entry, type, context.getPackageName());
    }

    /** Same lookup for a style, e.g. "R.style.core_translate_style". */
    public static int getStyleableResource(Context context, String name) {
        return getIdentifier(context, name);
    }
}
