/*
 * Fetches key material from the server and stores it. doInBackground calls requestPrimaryKeys,
 * which posts through SuperApiRequest.postHandler and casts the parsed result to DataBean. Any
 * exception there is logged and rethrown as a UnifySuperException with a fixed message. onResponse
 * then validates the bean and, on success, writes its RSA, AES and IV values into MMKV before
 * reporting 1 to the action callback.
 */
package com.fenbenex.supersdk.startup;

import android.util.Log;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.model.bean.DataBean;
import com.fenbenex.supersdk.request.SuperApiRequest;
import com.fenbenex.supersdk.utils.MMKVUtils;

class PrimaryKeyLoader implements UnifyRequestCallBack {

    final RequestManager initializer;
    final UnifyActionCallBack callBack;


    PrimaryKeyLoader(RequestManager requestManager, UnifyActionCallBack callBack) {
        initializer = requestManager;
        this.callBack = callBack;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        return this.requestPrimaryKeys();
    }

    public DataBean requestPrimaryKeys() throws UnifySuperException {
        try {
            // The anonymous-subclass token yields the DataBean type, so the handler parses the
            // reply into that class; the cast relies on that.
            return (DataBean) SuperApiRequest.postHandler(new DataBeanTypeToken(this).getType());
        } catch (Exception e) {
            Log.e("TAG", "getAllInterface err:" + e.getMessage());
            e.printStackTrace();
            // The original exception is not attached; only its message and stack trace reach the
            // log above.
            throw new UnifySuperException("(MixSDK)获取服务器时间失败，请稍候再试");
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        Log.e("TAG", "onResponse code:" + code + ",msg:" + message);
        // Any code other than 1 (no answer, a refused request) is passed on as it is.
        if (code != 1) {
            callBack.onActionResult(code, message);
        } else {
            DataBean datasBean = (DataBean) data;
            Log.i("TAG", "onResponse code:" + code);
            // A null bean, null data, a null or empty urls list, or a missing primary_key all
            // report code 2, even though the urls themselves are not stored here.
            if (datasBean == null ||
                    datasBean.getData() == null ||
                    datasBean.getData().getUrls() == null ||
                    datasBean.getData().getUrls().size() == 0 ||
                    datasBean.getData().getPrimary_key() == null) {
                Log.i("TAG", "onAuthFailed 111");
                callBack.onActionResult(2, message);
                return;
            }
            // All three keys are written before the callback fires, so code run from
            // onActionResult(1, null) can already read them from MMKV.
            MMKVUtils.getInstance().encode(UnifySuperConstants.String_RSA_General_Super_KuLong, datasBean.getData().getPrimary_key().getRsa());
            MMKVUtils.getInstance().encode(UnifySuperConstants.String_VIPARA_General_Super_KuLong, datasBean.getData().getPrimary_key().getAes());
            MMKVUtils.getInstance().encode(UnifySuperConstants.String_iv_key_General_Super_KuLong, datasBean.getData().getPrimary_key().getIv());
            callBack.onActionResult(1, null);
        }
    }
}
