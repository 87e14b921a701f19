/*
 * Single-method callback that receives a success flag and the ServicePurInfo found for a purchase.
 */
package com.arcsoft.privarex;

import com.arcsoft.esd.ServicePurInfo;

/**
 * Told the plan a Google Play purchase bought, as DVRServiceLoader found it; service carries the
 * purchase's order id and receipt, or is null when the plan was not found.
 */
public interface DVRServiceQuery {
    void queryResultRecords(boolean success, ServicePurInfo service);
}
