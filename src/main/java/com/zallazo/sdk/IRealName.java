/*
 * One call starts verification with the app id, user id, age and forbid values as plain
 * parameters.
 */
package com.zallazo.sdk;

/**
 * Real-name plug-in (type 11): verifies the player's identity and reports the outcome through
 * OnlySDK.onRealNameSuccess(age) or OnlySDK.onRealNameFailed(msg).
 */
public interface IRealName extends IPlugin {
    void startRealName(int appId, String userId, int age, int forbid, String forbidMsg);
}
