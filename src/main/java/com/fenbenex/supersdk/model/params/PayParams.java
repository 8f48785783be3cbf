/*
 * Carries one purchase from the game to the payment module: who pays, what is bought, for which
 * role and server, the amount, and a free-form extra string. Every field starts as null or 0 and
 * changes only through its setter, so anything the game leaves unset reaches the module as null,
 * or as 0 for amount.
 */
package com.fenbenex.supersdk.model.params;

/**
 * An order the game hands to UnifySuperSDK.pay; amount is in whole currency units.
 * orderTime, gameName, userId and currency are read by the callers but set by none, so they stay null.
 */
public class PayParams {
    /**
     * The game's own order id, checked here neither for null nor for uniqueness.
     */
    private String orderId;
    private String userName;
    /**
     * A plain int, so 6 means six whole units; it is 0 when never set, and nothing here rejects
     * zero or negative values.
     */
    private int amount;
    private String orderTime;
    private String gameName;
    private String roleId;
    private String roleName;
    /**
     * gameServerId and gameServerName are stored separately, and nothing here ties one to the
     * other.
     */
    private String gameServerId;
    private String gameServerName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Passed through exactly as given; nothing here parses it or limits its length.
     */
    private String extra;
    private String userId;
    private String currency;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getGameName() {
        return gameName;
    }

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

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrency() {
        return currency;
    }
}
