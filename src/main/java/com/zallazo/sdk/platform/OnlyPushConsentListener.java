package com.zallazo.sdk.platform;

/**
 * 上报结果回调监听器.
 */
public interface OnlyPushConsentListener {
    /**
     * 上报结果回调.
     * @param onlyPushConsentResult    上报结果Bean
     */
    void onConsentReported(ConsentResult onlyPushConsentResult);
}
