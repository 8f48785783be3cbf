/*
 * Serializable base of the answers; subclasses add their own fields beside state and errcMsg, both
 * of which have getters only.
 */
package com.fenbenex.supersdk.model.bean;

import java.io.Serializable;

/**
 * Base of every back-end answer: the state code and the back end's error message.
 */
public class ResultWrapper implements Serializable {
    private String state;
    private String errcMsg;

    public String getState() {
        return state;
    }

    public String getErrcMsg() {
        return errcMsg;
    }
}
