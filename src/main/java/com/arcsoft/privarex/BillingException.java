/*
 * Checked exception that wraps the BillingResult of a failed billing step; its message is that
 * result's toString text.
 */
package com.arcsoft.privarex;

/**
 * A Google Play billing operation that failed, with its result.
 */
public class BillingException extends Exception {
    private final BillingResult result;

    public BillingException(BillingResult result) {
        super(result.toString());
        this.result = result;
    }

    public BillingResult getResult() {
        return result;
    }
}
