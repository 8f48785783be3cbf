/* Stand-in for the channel's sign-in and billing SDK (com.oding.gamesdk); not the real library. */
package com.oding.gamesdk.model.params;

/** An order handed to OUniApi.pay. */
public class OUniPayParams {
    private String userName, orderId, orderTime, gameName, roleId, roleName, gameServerId, gameServerName,
            productId, productName, productDesc, extra;
    private int amount;

    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public int getAmount() { return amount; }
    public void setAmount(int v) { amount = v; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String v) { orderId = v; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String v) { orderTime = v; }
    public String getGameName() { return gameName; }
    public void setGameName(String v) { gameName = v; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String v) { roleId = v; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String v) { roleName = v; }
    public String getGameServerId() { return gameServerId; }
    public void setGameServerId(String v) { gameServerId = v; }
    public String getGameServerName() { return gameServerName; }
    public void setGameServerName(String v) { gameServerName = v; }
    public String getProductId() { return productId; }
    public void setProductId(String v) { productId = v; }
    public String getProductName() { return productName; }
    public void setProductName(String v) { productName = v; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String v) { productDesc = v; }
    public String getExtra() { return extra; }
    public void setExtra(String v) { extra = v; }
}
