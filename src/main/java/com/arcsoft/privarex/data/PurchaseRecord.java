/*
 * Mutable row object for a pending store purchase, filled through setters. user and productId can
 * be set but have no getters in this class, so only id, email, deviceId, serviceId and
 * purchaseInfo can be read back.
 */
package com.arcsoft.privarex.data;

/**
 * A store purchase kept in the purchased table until the server has verified it: the account, the
 * camera it was bought for, the service and the purchase info (the store receipt).
 */
public class PurchaseRecord {
    /**
     * Stays 0 until setId runs.
     */
    private int id;

    private String email;

    private String user;

    private String deviceId;

    private String productId;

    private int serviceId;

    /**
     * Held as an opaque string and never parsed here.
     */
    private String purchaseInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
