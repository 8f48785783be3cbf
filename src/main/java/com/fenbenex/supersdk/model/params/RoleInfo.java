/*
 * Mutable snapshot of the player's game role, passed with setUserGameRole. It covers identity (id,
 * name, server), progress (level, VIP, power, tower level), party membership, profession, and
 * optional extras such as coordinates and IP. Every field has a plain getter and setter with no
 * check, so unset strings stay null and unset ints stay 0.
 */
package com.fenbenex.supersdk.model.params;

/**
 * The game role reported by UnifySuperSDK.setUserGameRole.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * serviceId and serviceName are kept as two independent strings with no link enforced between
     * them.
     */
    private String serviceId;
    private String serviceName;
    /**
     * An int, unlike vipLevel, towerLevel and the other level-like strings, so an unset level
     * reads as 0 rather than null.
     */
    private int roleLevel;
    /**
     * Stored as the game supplies it; no date or number format is imposed here.
     */
    private String roleCreateTime;
    /**
     * A string as well, so its number format and precision are whatever the game supplies.
     */
    private String balance;
    private String vipLevel;
    /**
     * partyId, partyName, partyRoleId and partyRoleName are independent strings, and nothing
     * checks that they agree with each other.
     */
    private String partyId;
    private String partyName;
    private String partyRoleId;
    private String partyRoleName;
    private String profession;
    private String professionId;
    private String roleGender;
    private String rolePower;
    /**
     * A free-form string; nothing here checks that it actually holds valid JSON.
     */
    private String otherJsonData;
    /**
     * An int flag that defaults to 0 when unset; the meaning of its values is not defined in this
     * class.
     */
    private int onLineState;
    /**
     * Like roleCreateTime, this is a string with no format enforced.
     */
    private String offLineTime;
    private String country;
    private String towerLevel;
    private String roleCoord;
    /**
     * Stored as given without any validation of the address form.
     */
    private String roleIP;
    /**
     * An int whose values are not defined in this class; it is 0 when never set.
     */
    private int submitType;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getOtherJsonData() {
        return otherJsonData;
    }

    public void setOtherJsonData(String otherJsonData) {
        this.otherJsonData = otherJsonData;
    }

    public int getOnLineState() {
        return onLineState;
    }

    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }

    public String getOffLineTime() {
        return offLineTime;
    }

    public void setOffLineTime(String offLineTime) {
        this.offLineTime = offLineTime;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTowerLevel() {
        return towerLevel;
    }

    public void setTowerLevel(String towerLevel) {
        this.towerLevel = towerLevel;
    }

    public String getRoleCoord() {
        return roleCoord;
    }

    public void setRoleCoord(String roleCoord) {
        this.roleCoord = roleCoord;
    }

    public String getRoleIP() {
        return roleIP;
    }

    public void setRoleIP(String roleIP) {
        this.roleIP = roleIP;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
}
