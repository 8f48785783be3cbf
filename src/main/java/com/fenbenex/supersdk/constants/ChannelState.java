/*
 * A shared static that holds the chosen aggregation type; it reads 0 until auth sets it.
 */
package com.fenbenex.supersdk.constants;

/** Aggregation type code (UnifySuperConstants.CONFIG_TYPE_*) chosen by UnifySuperSDK.auth. */
public class ChannelState {
    public static int channelType;
}
