/*
 * Captures the ResponseData type for Gson; postAndDecode parses each reply envelope with it.
 */
package com.fenbenex.supersdk.request;

import com.google.gson.reflect.TypeToken;
import com.fenbenex.supersdk.model.bean.ResponseData;

final class ResponseDataTypeToken extends TypeToken<ResponseData> {}
