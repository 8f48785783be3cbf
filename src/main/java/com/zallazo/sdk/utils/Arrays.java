/*
 * Null-aware membership test over a String array.
 */
package com.zallazo.sdk.utils;

/** Small array helper of the SDK (java.util.Arrays has no contain). */
public class Arrays {

    /** True when the array holds an element equal to value; false for a null array. */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Compares with equals, so case matters; a null value matches only a null element,
            // e.g. contain({"a", null}, null) is true.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
