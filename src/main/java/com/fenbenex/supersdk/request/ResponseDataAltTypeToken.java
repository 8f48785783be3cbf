/*
 * Captures the ResponseData type for Gson; postHandler parses its reply envelope with it.
 */
package com.fenbenex.supersdk.request;

import com.google.gson.reflect.TypeToken;
import com.fenbenex.supersdk.model.bean.ResponseData;

final class ResponseDataAltTypeToken extends TypeToken<ResponseData> {
}
