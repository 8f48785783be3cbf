/* Stand-in for the U8 host framework's pay params (com.u8.sdk.PayParams); not the real library. */
package com.u8.sdk;

/** The game's order as the host hands it to the plug-in; price is in yuan. */
public class PayParams {
    private String parternerProductId;
    private String parternerProductName;
    private int price;
    private int coinNum;
    private String cpOrderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String extension;
    private String callbackUrl;
    private int payType;

    public String getParternerProductId() { return parternerProductId; }
    public void setParternerProductId(String v) { parternerProductId = v; }
    public String getParternerProductName() { return parternerProductName; }
    public void setParternerProductName(String v) { parternerProductName = v; }
    public int getPrice() { return price; }
    public void setPrice(int v) { price = v; }
    public int getCoinNum() { return coinNum; }
    public void setCoinNum(int v) { coinNum = v; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String v) { cpOrderId = v; }
    public String getServerId() { return serverId; }
    public void setServerId(String v) { serverId = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int v) { roleLevel = v; }
    public String getVip() { return vip; }
    public void setVip(String v) { vip = v; }
    public String getExtension() { return extension; }
    public void setExtension(String v) { extension = v; }
    public String getCallbackUrl() { return callbackUrl; }
    public void setCallbackUrl(String v) { callbackUrl = v; }
    public int getPayType() { return payType; }
    public void setPayType(int v) { payType = v; }
}
