/*
 * A plain mutable holder for one payment: callers fill it through setters and read it through
 * getters. Nothing is validated, so unset strings stay null and unset numbers stay 0. toString
 * prints every field, including ratio, buyNum, coinNum, vip and payType, which are set here
 * without a getter.
 */
package com.zallazo.sdk;

/**
 * One payment as the game gives it (price in cents).
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int, so a price converted from a decimal amount needs rounding: (int) (0.29 * 100) is 28
     * because of floating error, while Math.round gives 29.
     */
    private int price;
    private int ratio;
    private int buyNum;
    private int coinNum;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * An int here, while UserExtraData keeps the role level as a String, so copying between them
     * needs a parse.
     */
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String orderID;
    private int payType;
    /**
     * Free text carried along unchanged; this class neither reads nor parses it.
     */
    private String extension;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /** No caller sets a currency, so it is null. */
    public String getCurrency() {
        return currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Concatenation turns null fields into the text null, and an unset int prints as 0, so a
        // log line can't tell 0 from never set.
        return "PayParams{productId=" + productId + ", productName=" + productName
                + ", productDesc=" + productDesc + ", price=" + price + ", ratio=" + ratio
                + ", buyNum=" + buyNum + ", coinNum=" + coinNum + ", currency=" + currency
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vip=" + vip
                + ", payNotifyUrl=" + payNotifyUrl + ", orderID=" + orderID + ", payType=" + payType
                + ", extension=" + extension + "}";
    }
}
