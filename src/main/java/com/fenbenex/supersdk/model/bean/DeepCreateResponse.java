/*
 * Adds the recorded order to the state and error message inherited from ResultWrapper.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * Order creation answer: the order the back end recorded.
 */
public class DeepCreateResponse extends ResultWrapper {
    private String order;

    public String getOrder() {
        return order;
    }
}
