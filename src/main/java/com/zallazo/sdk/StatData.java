package com.zallazo.sdk;

/**
 * A statistics record, passed from OnlyPlatform.stat to the user plug-in wrapper as it is.
 */
public class StatData {
}
