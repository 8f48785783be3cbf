/*
 * Converts dp to pixels. Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is
 * 4.5 and becomes 5.
 */
package com.fenbenex.supersdk.utils;

import android.content.Context;

public class ScreenUtil {

    /** dp to pixels at the screen's density, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
