/*
 * A single callback that receives a request's answer as a JSON string.
 */
package com.zallazo.sdk.platform;

/**
 * Gets the back end's JSON answer of a request.
 */
public interface OnlyRequestListener {
    void onResponse(String json);
}
