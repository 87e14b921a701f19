/*
 * Parses the purchase JSON once in the constructor into final fields and keeps the text as given;
 * every getter then returns those values without further work.
 */
package com.arcsoft.privarex;

import com.arcsoft.esd.ServicePurInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item bought through Google Play: its order id, product id (SKU), purchase token, the payload
 * the app attached when it started the purchase, and the receipt (Google Play's purchase JSON) it
 * was read from.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;
    private final String receipt;

    /**
     * The purchase described by Google Play's purchase JSON (orderId, productId, purchaseToken,
     * developerPayload).
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Only malformed JSON throws JSONException; optString turns a missing field into an empty
        // string, so a purchase with no orderId still builds.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // Stored exactly as passed, so getReceipt returns the caller's text unchanged, not a
        // re-serialised copy.
        this.receipt = jsonPurchaseInfo;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.token = json.optString("purchaseToken");
        this.developerPayload = json.optString("developerPayload");
    }

    /**
     * The recording plan this purchase is for, as the service check takes it: its product and
     * order.
     */
    public ServicePurInfo getServicePurInfo() {
        // A new ServicePurInfo is built on each call, so changing the returned object does not
        // touch this purchase.
        ServicePurInfo info = new ServicePurInfo();
        info.sProductId = sku;
        info.sOrderId = orderId;
        return info;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /**
     * The purchase JSON this purchase was read from, as the server verifies it.
     */
    public String getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        // developerPayload is read only here, in this text.
        return "Purchase[order=" + orderId + ", sku=" + sku + ", payload=" + developerPayload + "]";
    }
}
