/* Stand-in for the channel's sign-in and billing SDK (com.oding.gamesdk); not the real library. */
package com.oding.gamesdk.model.params;

/** A game role handed to OUniApi.setUserGameRole. */
public class OUniRoleInfo {
    private String roleId, roleName, serviceId, serviceName, roleCreateTime, balance, partyId, partyName,
            partyRoleId, partyRoleName, profession, professionId, roleGender, rolePower, vipLevel, otherJsonData,
            offLineTime, country, towerLevel, roleCoord, roleIP;
    private int roleLevel, onLineState, submitType;

    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String v) { serviceId = v; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String v) { serviceName = v; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public String getBalance() { return balance; }
    public void setBalance(String v) { balance = v; }
    public String getPartyId() { return partyId; }
    public void setPartyId(String v) { partyId = v; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String v) { partyName = v; }
    public String getPartyRoleId() { return partyRoleId; }
    public void setPartyRoleId(String v) { partyRoleId = v; }
    public String getPartyRoleName() { return partyRoleName; }
    public void setPartyRoleName(String v) { partyRoleName = v; }
    public String getProfession() { return profession; }
    public void setProfession(String v) { profession = v; }
    public String getProfessionId() { return professionId; }
    public void setProfessionId(String v) { professionId = v; }
    public String getRoleGender() { return roleGender; }
    public void setRoleGender(String v) { roleGender = v; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String v) { rolePower = v; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String v) { vipLevel = v; }
    public String getOtherJsonData() { return otherJsonData; }
    public void setOtherJsonData(String v) { otherJsonData = v; }
    public int getOnLineState() { return onLineState; }
    public void setOnLineState(int v) { onLineState = v; }
    public String getOffLineTime() { return offLineTime; }
    public void setOffLineTime(String v) { offLineTime = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getTowerLevel() { return towerLevel; }
    public void setTowerLevel(String v) { towerLevel = v; }
    public String getRoleCoord() { return roleCoord; }
    public void setRoleCoord(String v) { roleCoord = v; }
    public String getRoleIP() { return roleIP; }
    public void setRoleIP(String v) { roleIP = v; }
    public int getSubmitType() { return submitType; }
    public void setSubmitType(int v) { submitType = v; }
}
