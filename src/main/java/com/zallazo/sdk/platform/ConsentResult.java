/*
 * Plain holder for a consent-report result: public code, msg and data fields, with toString
 * printing all three.
 */
package com.zallazo.sdk.platform;

/**
 * 上报结果数据模型.
 */
public class ConsentResult {

    /**
     * 上报结果码.
     */
    public int code;

    /**
     * 消息提示.
     */
    public String msg;

    /**
     * 消息数据.
     */
    public String data;

    @Override
    public String toString() {
        return "ConsentResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
