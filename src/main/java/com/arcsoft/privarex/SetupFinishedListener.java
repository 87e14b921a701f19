/*
 * Declares a single callback that receives the billing connection outcome as a BillingResult.
 */
package com.arcsoft.privarex;

/**
 * Told whether BillingHelper could connect to Google Play billing.
 */
public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
