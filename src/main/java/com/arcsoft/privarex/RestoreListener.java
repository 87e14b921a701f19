/*
 * Receives the whole list in one call rather than one purchase at a time.
 */
package com.arcsoft.privarex;

import java.util.List;

/**
 * Told the purchases Google Play still holds for the account, once BillingHelper has connected.
 */
public interface RestoreListener {
    void restoreResponse(List<Purchase> purchases);
}
