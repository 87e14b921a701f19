/*
 * Mutable public fields that start as empty strings rather than null.
 */
package com.arcsoft.privarex.sdk;

/**
 * An order the cloud holds for the account: its id and the product (plan) bought.
 */
public class ServiceOrderRecord {
    public String sOrderId = "";
    public String sProductId = "";
}
