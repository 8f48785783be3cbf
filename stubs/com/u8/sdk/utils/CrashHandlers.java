/* Stand-in for the U8 host framework's crash handler (com.u8.sdk.utils.CrashHandlers); not the real library. */
package com.u8.sdk.utils;

/** Keeps the signed-in user's id, which the host's crash reports carry. */
public class CrashHandlers {
    private static CrashHandlers instance;
    private volatile String sdkUid;

    public static CrashHandlers getInstance() {
        if (instance == null) {
            instance = new CrashHandlers();
        }
        return instance;
    }

    public void setSDKUID(String uid) {
        sdkUid = uid;
    }

    /** The uid a crash report would carry now. */
    public String getSDKUID() {
        return sdkUid;
    }
}
