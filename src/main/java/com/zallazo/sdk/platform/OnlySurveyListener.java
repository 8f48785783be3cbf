/*
 * A single callback that receives the survey forms as one JSON string.
 */
package com.zallazo.sdk.platform;

/**
 * Gets the back end's survey forms as JSON.
 */
public interface OnlySurveyListener {
    void onSurveyForms(String json);
}
