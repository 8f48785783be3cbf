/*
 * Holds the result of a login verification: success flag, user ids, token, channel data, age and
 * ban details. The fourteen-argument constructor is the only constructor that sets suc to true. It
 * fills both spellings of each id pair and derives username from the numeric id. The other
 * constructors build failed results carrying a message, and toString serialises a fixed subset of
 * fields to a JSON string.
 */
package com.zallazo.sdk.verify;

import com.zallazo.sdk.utils.EncryptUtils;

import org.json.JSONObject;

public class OToken {
    private boolean suc = false;
    /**
     * userID and userId are separate fields; setUserID and setUserId each change only their own,
     * and only the full constructor sets both from one value.
     */
    private long userID;
    private long userId;
    private String sdkUserID;
    /**
     * Paired with sdkUserID in the same way as userId is paired with userID.
     */
    private String sdkUserId;
    private String sdkUsername;
    private String token;
    private String extension;
    private boolean newUser;
    private String msg;
    private int channelId;
    private String timestamp;
    private String username;
    private String bindInfo;
    /**
     * Holds an MD5 digest rather than the raw login result.
     */
    private String loginResultMd5Signature;
    private String accessToken;
    private int accountChannelId;
    private boolean realOpen;
    private int age;
    private int forbid;
    private long forbidTime;

    private String forbidMsg;

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getLoginResultMd5Signature() {
        return loginResultMd5Signature;
    }

    /**
     * Hashes the given text with EncryptUtils.md5 and stores only the digest; returns this so
     * setup calls can be chained.
     */
    public OToken setLoginResultMd5Signature(String loginResult) {
        this.loginResultMd5Signature = EncryptUtils.md5(loginResult);
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    @Override
    public String toString() {
        // msg, bindInfo, accessToken, the signature and the userId and sdkUserId fields are not
        // written here.
        JSONObject json = new JSONObject();
        try {
            json.put("suc", this.suc);
            // Both id keys take userID, and both sdk id keys below take sdkUserID, so values set
            // only through setUserId or setSdkUserId never reach the JSON.
            json.put("userId", this.userID);
            json.put("userID", this.userID);
            json.put("sdkUserId", this.sdkUserID);
            json.put("sdkUserID", this.sdkUserID);
            json.put("sdkUsername", this.sdkUsername);
            json.put("token", this.token);
            json.put("extension", this.extension);
            json.put("timestamp", this.timestamp);
            json.put("newUser", this.newUser);
            json.put("channelId", this.channelId);
            // The key is spelled userName even though the field is username.
            json.put("userName", this.username);
            json.put("accountChannelId", this.accountChannelId);
            json.put("realOpen", this.realOpen);
            json.put("age", this.age);
            json.put("forbid", this.forbid);
            json.put("forbidTime", this.forbidTime);
            json.put("forbidMsg", this.forbidMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public OToken() {
        // Failed result with every other field at its Java default.
        this.suc = false;
    }

    public OToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    /**
     * Failed result that still carries the user name, for callers that report which account
     * failed.
     */
    public OToken(String msg, String username) {
        this.suc = false;
        this.msg = msg;
        this.username = username;
    }

    public OToken(long userID, String sdkUserID, String sdkUsername, String token, String extension, String timestamp, boolean newUser, int channelId, int accountChannelId, boolean realOpen, int age, int forbid, long forbidTime, String forbidMsg) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.timestamp = timestamp;
        // The only constructor that marks the result successful; otherwise suc becomes true only
        // through setSuc.
        this.suc = true;
        this.newUser = newUser;
        this.channelId = channelId;
        this.accountChannelId = accountChannelId;
        // username becomes the decimal text of userID, e.g. 1001 gives "1001", not the SDK user
        // name passed in.
        this.username = userID +"";
        this.userId = userID;
        this.sdkUserId = sdkUserID;
        this.realOpen = realOpen;
        this.age = age;
        this.forbid = forbid;
        this.forbidTime = forbidTime;
        this.forbidMsg = forbidMsg;

    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAccountChannelId() {
        return accountChannelId;
    }

    public void setAccountChannelId(int accountChannelId) {
        this.accountChannelId = accountChannelId;
    }

    public boolean isRealOpen() {
        return realOpen;
    }

    public void setRealOpen(boolean realOpen) {
        this.realOpen = realOpen;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getForbid() {
        return forbid;
    }

    public void setForbid(int forbid) {
        this.forbid = forbid;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public void setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
    }

    public String getForbidMsg() {
        return forbidMsg;
    }

    public void setForbidMsg(String forbidMsg) {
        this.forbidMsg = forbidMsg;
    }
}
