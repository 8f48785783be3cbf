/*
 * Holds the SDK version string, fixed as the compile-time constant 1.3.
 */
package com.fenbenex.supersdk.constants;

public class UnifyVersionConstants {
    public static final String SDK_VERSION="1.3";
}
