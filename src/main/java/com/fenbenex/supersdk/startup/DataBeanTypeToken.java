/*
 * Captures the generic type DataBean for Gson, so PrimaryKeyLoader can pass its Type to
 * SuperApiRequest.postHandler.
 */
package com.fenbenex.supersdk.startup;

import com.google.gson.reflect.TypeToken;
import com.fenbenex.supersdk.model.bean.DataBean;

class DataBeanTypeToken extends TypeToken<DataBean> {
    final PrimaryKeyLoader owner;

    DataBeanTypeToken(PrimaryKeyLoader owner) {
        this.owner = owner;
    }
}
