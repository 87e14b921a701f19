/*
 * A checked exception that holds only the cloud's message, with no cause or code.
 */
package com.arcsoft.privarex.sdk;

/**
 * A plan-service call the cloud refused, with the cloud's error text.
 */
public class PlanApiException extends Exception {
    public PlanApiException(String message) {
        super(message);
    }
}
