/*
 * Has a single method, so any class or anonymous class can take the outcome with little code.
 */
package com.arcsoft.privarex;

/**
 * Told how a Google Play purchase started with BillingHelper.launchPurchase ended; purchase is null
 * unless it succeeded.
 */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
