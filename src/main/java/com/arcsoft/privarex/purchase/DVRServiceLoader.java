/*
 * Builds, in doInBackground, a new ServicePurInfo from two sources: the cached plan that matches
 * serviceId, and the purchase's SKU, order id and token. onPostExecute then reports it to the
 * DVRServiceQuery on the main thread. If the plan is missing from PurchaseManager's cache, the
 * result is null, and that is reported as a failure.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.DVRServiceQuery;
import com.arcsoft.privarex.Purchase;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.ServicePurInfo;

/**
 * Finds, off the main thread, the plan a Google Play purchase bought among the plans last loaded
 * for the camera, and hands it on with the purchase's order id and token (the receipt the server
 * verifies).
 */
public class DVRServiceLoader extends BackgroundTask<Void, Void, ServicePurInfo> {

    private final Purchase purchase;
    private final int serviceId;
    private final DVRServiceQuery query;

    public DVRServiceLoader(Purchase purchase, int serviceId, DVRServiceQuery query) {
        this.purchase = purchase;
        this.serviceId = serviceId;
        this.query = query;
    }

    @Override
    protected ServicePurInfo doInBackground(Void... params) {
        ServicePurInfo cached = PurchaseManager.findCachedPurchaseInfo(serviceId);
        if (cached == null) {
            return null;
        }
        // A new object is filled instead of changing the cached one, so the cached entries never
        // carry a purchase's order id or receipt.
        ServicePurInfo service = new ServicePurInfo();
        service.iServiceID = cached.iServiceID;
        service.sServiceName = cached.sServiceName;
        service.iDVRDays = cached.iDVRDays;
        service.iActivePeriodDays = cached.iActivePeriodDays;
        service.dPrice = cached.dPrice;
        service.sCurrency = cached.sCurrency;
        // The product id comes from the purchase's SKU, not from the cached plan, so the record
        // names what Google Play sold.
        service.sProductId = purchase.getSku();
        service.sOrderId = purchase.getOrderId();
        service.sReceipt = purchase.getToken();
        return service;
    }

    @Override
    protected void onPostExecute(ServicePurInfo service) {
        // The success flag is simply whether a plan was found. On failure the query gets null
        // together with false.
        query.queryResultRecords(service != null, service);
    }
}
