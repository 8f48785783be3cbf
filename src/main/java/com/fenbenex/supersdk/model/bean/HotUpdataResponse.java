/*
 * Read-only hot update answer with getters only. Its url, md5 and version fields match what a
 * BundleInfo carries, and state and errcMsg come from ResultWrapper.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * Hot update answer: updataState other than "0" means a patch at downloadUrl.
 */
public class HotUpdataResponse extends ResultWrapper {
    private String updataState;
    private String superver;
    private String sdkver;
    private String downloadUrl;
    private String md5;
    /**
     * An int, unlike the string flags around it, so it reads 0 when absent.
     */
    private int mandatoryUpdate;

    public String getUpdataState() {
        return updataState;
    }

    public String getSuperver() {
        return superver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }
}
