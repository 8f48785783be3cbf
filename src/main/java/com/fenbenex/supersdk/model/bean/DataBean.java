/*
 * Response type whose data field carries an AllActionInfo, alongside whatever ResultWrapper
 * defines.
 */
package com.fenbenex.supersdk.model.bean;

public class DataBean extends ResultWrapper {
    private AllActionInfo data;

    public AllActionInfo getData() {
        return data;
    }

    public void setData(AllActionInfo data) {
        this.data = data;
    }
}
