/*
 * A checked exception that carries only a message. ProductServiceUtil throws it with
 * PurchaseManager's last error text.
 */
package com.arcsoft.privarex.sdk;

/**
 * A plan-service call that the cloud did not answer, with the cloud's error text.
 */
public class CloseliApiException extends Exception {
    public CloseliApiException(String message) {
        super(message);
    }
}
