/*
 * A mutable holder for the role data the game reports: callers set the fields and read them back
 * through getters. Nothing is checked, so unset strings are null and unset numbers are 0. The
 * server id is the only id kept as an int; it is readable as is and as text through
 * getStringServerID.
 */
package com.zallazo.sdk;

/**
 * Role data the game submits (dataType: 2 create role, 3 enter game, 4 level up, 5 exit).
 */
public class UserExtraData {
    /**
     * Any int is accepted, including values outside the documented set; nothing here rejects them.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Text here but an int in PayParams, so moving a level across needs Integer.parseInt, which
     * throws on text such as "Lv5".
     */
    private String roleLevel;
    /**
     * An int, unlike roleID and partyID, so an unset server reads 0 and getStringServerID gives
     * "0", never null.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    /**
     * Stored as given; this class neither converts the time unit nor checks the value.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String vip;
    private String partyID;
    private String partyName;
    private String professionID;
    private String professionName;
    private String power;
    private String action;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    /** The server id as text. */
    public String getStringServerID() {
        // For example serverID 1001 gives "1001".
        return String.valueOf(serverID);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /** No caller sets it, so it is null. */
    public String getProfessionID() {
        return professionID;
    }

    /** No caller sets it, so it is null. */
    public String getProfessionName() {
        return professionName;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /** No caller sets it, so it is null. */
    public String getAction() {
        return action;
    }
}
