/*
 * Forced update answer with getters only: handleUpdate reads downloadUrl and version to build its
 * dialog, while updataStatus is left for the caller to check.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * Forced update answer: updataStatus "1" means a new APK at downloadUrl.
 */
public class UpdataResponse extends ResultWrapper {
    private String updataStatus;
    private String downloadUrl;
    private String version;

    public String getUpdataStatus() {
        return updataStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }
}
