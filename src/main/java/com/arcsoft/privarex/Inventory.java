/*
 * Holds the purchases from one billing query. The constructor copies the given list, so later
 * changes by the caller do not show here, but getPurchases returns the internal list itself.
 */
package com.arcsoft.privarex;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the Google Play account owns, as a query of the billing service gives them.
 */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<Purchase>(purchases);
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
