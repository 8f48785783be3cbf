/*
 * Mutable holder of one hot-update patch, filled through its setters. DownloadTask fetches
 * downLoadUrl, compares md5 case-insensitively with the downloaded file's digest, and writes into
 * path. updataState, superVersion and sdkVersion are carried as given.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * A hot-update patch: its versions, where to fetch it, its md5 and where it is saved.
 */
public class BundleInfo {
    private String updataState;
    private String superVersion;
    private String sdkVersion;
    private String downLoadUrl;
    private String md5;
    /**
     * A directory, not the patch file itself: DownloadTask appends YD_FIX_NAME to it.
     */
    private String path;

    public String getUpdataState() {
        return updataState;
    }

    public void setUpdataState(String updataState) {
        this.updataState = updataState;
    }

    public String getSuperVersion() {
        return superVersion;
    }

    public void setSuperVersion(String superVersion) {
        this.superVersion = superVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
