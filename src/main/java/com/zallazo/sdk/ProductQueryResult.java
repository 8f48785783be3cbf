package com.zallazo.sdk;

/**
 * One product of a product query, handed by the user plug-in to the game's listener as it is.
 */
public class ProductQueryResult {
}
