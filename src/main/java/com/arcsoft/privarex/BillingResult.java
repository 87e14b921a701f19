/*
 * Immutable value holding one billing outcome; BillingHelper creates it and BillingException
 * carries it.
 */
package com.arcsoft.privarex;

/**
 * The outcome of a Google Play billing operation: the billing response code (0 = OK, -1005 = the
 * user cancelled, 7 = item already owned, 3 = billing unavailable), the kind of step that failed
 * (see BillingHelper's TYPE_ constants) and a message.
 */
public class BillingResult {
    private final int response;
    private final int type;
    private final String message;

    public BillingResult(int response, int type, String message) {
        this.response = response;
        this.type = type;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public int getType() {
        return type;
    }

    /**
     * Only RESPONSE_OK counts as success; any other code, for example 7 or 3, is a failure.
     */
    public boolean isSuccess() {
        return response == BillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, response 3, type 0 and message "Billing service unavailable on device."
        // give "BillingResult: Billing service unavailable on device. (response: 3, type: 0)".
        return "BillingResult: " + message + " (response: " + response + ", type: " + type + ")";
    }
}
