/* Stand-in for the U8 host framework's plug-in result (com.u8.sdk.CallbackResult); not the real library. */
package com.u8.sdk;

/** One result a plug-in reports to the host: a code (2 init ok, 4 login ok, 6 pay ok, ...) and its data. */
public class CallbackResult {
    public final int code;
    public final String msg;
    public final String userId;
    public final String token;
    public final String extra;

    public CallbackResult(int code, String msg, String userId, String token, String extra) {
        this.code = code;
        this.msg = msg;
        this.userId = userId;
        this.token = token;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return code + " " + msg + (userId.isEmpty() ? "" : " user " + userId) + (extra.isEmpty() ? "" : " " + extra);
    }
}
