/*
 * Forwards handled messages to host.callBack.onResponse, with msg.what as the state and an empty
 * message. Only code 1 passes msg.obj as the result. Codes 2, 4 and 5 pass null, and any other
 * code is ignored. Because the no-argument Handler constructor is used, the handler runs on the
 * Looper of the thread that creates it.
 */
package com.fenbenex.supersdk.request2;

import android.os.Handler;
import android.os.Message;

/**
 * 网络请求结果响应处理类
 *
 */
class ResponseHandler extends Handler {

    final RequestHost host;

    ResponseHandler(RequestHost host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// 请求数据成功
                host.callBack.onResponse(1, "", msg.obj);
                break;
            case 2:// 请求数据失败
                host.callBack.onResponse(2, "", null);
                break;
            case 4:
                host.callBack.onResponse(4, "", null);
                break;
            case 5:
                host.callBack.onResponse(5, "", null);
                break;
            default:
                break;
        }
    }
}
