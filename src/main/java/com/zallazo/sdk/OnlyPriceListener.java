package com.zallazo.sdk;

/**
 * Price listener handed from OnlyPlatform.getPrice to the review plug-in as it is.
 */
public interface OnlyPriceListener {
}
