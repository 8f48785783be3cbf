/*
 * Carries a single string field and nothing else; decoding that string is left to the caller.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * Reply envelope: responseData holds the encrypted answer.
 */
public class ResponseData {
    private String responseData;

    public String getResponseData() {
        return responseData;
    }
}
