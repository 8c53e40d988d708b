/*
 * Plain data holder for one payment: the buyer's role (level, server, name, ID), order numbers,
 * product, amount, channel flag, discount text and points. Each getter and setter reads or writes
 * the public field of the same name, though setToten and setDiscount take parameters named
 * differently from their fields. It is Serializable and holds only primitives and Strings, so it
 * can pass whole through Java serialization.
 */
package com.sytavel.hzcommon.model;

import java.io.Serializable;

/**
 * 支付数据信息
 */
public class Payment implements Serializable {
    public long level;
    public String server;
    public String rolename;
    public long roleId;

    public String orderNo;
    public String outOrderNo;
    /**
     * Set through setToten, whose parameter is named extension, and read by getToten.
     */
    public String toten;
    /**
     * Kept as an int with no conversion here, so callers must agree on its unit.
     */
    public int amount;
    public String productId;
    /**
     * Starts as "", unlike the other String fields, which stay null until set.
     */
    public String productName = "";
    public String mode;
    public String discount;
    public int productType = 0;

    /**
     * Like level and roleId, 0 until set.
     */
    public long points;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * 获取特殊字段
     */
    public String getToten() {
        return toten;
    }

    /***
     * 返回优惠的文案
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * Stores its argument into discount; the parameter named mode does not touch the mode field.
     */
    public void setDiscount(String mode) {
        this.discount = mode;
    }

    /***
     * 返回支付渠道标记
     */
    public String getMode() {
        return mode;
    }

    /***
     * 设置支付渠道标记
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setToten(String extension) {
        this.toten = extension;
    }

    /**
     * 获取角色等级
     */
    public long getLevel() {
        return level;
    }

    /**
     * 设置角色等级
     */
    public void setLevel(long level) {
        this.level = level;
    }

    /**
     * 获取服务名称
     */
    public String getServer() {
        return server;
    }

    /**
     * 设置服务名称
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * 获取角色名称
     */
    public String getRolename() {
        return rolename;
    }

    /**
     * 设置角色名称
     */
    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    /**
     * 获取角色ID
     */
    public long getRoleId() {
        return roleId;
    }

    /**
     * 设置角色ID
     */
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    /**
     * 获取服务器返回得唯一订单号
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * 设置服务器返回得唯一订单号
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 获取外部平台得唯一订单号
     */
    public String getOutOrderNo() {
        return outOrderNo;
    }

    /**
     * 设置商品ID
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 获取商品ID
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 设置商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 获取商品名称
     */
    public String getProductName() {
        return this.productName;
    }

    /**
     * 设置外部平台得唯一订单号
     */
    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    /**
     * 获取支付金额
     */
    public int getAmount() {
        return amount;
    }

    /**
     * 设置支付金额
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // Prints only level, server, rolename, roleId, outOrderNo, amount, productId and
        // productName; orderNo, toten, mode, discount, productType and points are left out, and
        // unset strings show as null.
        return "Payment{" +
                "level=" + level +
                ", server='" + server + '\'' +
                ", rolename='" + rolename + '\'' +
                ", roleId=" + roleId +
                ", outOrderNo='" + outOrderNo + '\'' +
                ", amount=" + amount +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
