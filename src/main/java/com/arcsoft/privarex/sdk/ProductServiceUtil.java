/*
 * Turns the service SDK's catalogue array into a list of ServicePlan, one entry per service in the
 * same order. A null answer from the SDK is reported as a CloseliApiException.
 */
package com.arcsoft.privarex.sdk;

import com.arcsoft.privarex.ServicePlan;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud's plan catalogue and the account's orders, read through PurchaseManager (the esd
 * service SDK).
 */
public class ProductServiceUtil {

    /**
     * @throws CloseliApiException when the cloud gave no catalogue
     */
    public List<ServicePlan> getProductServiceList() throws CloseliApiException {
        ServiceInfo[] services = PurchaseManager.getAllServiceList(0);
        // Null means the call failed. An empty array is not a failure; it gives an empty list.
        if (services == null) {
            throw new CloseliApiException(PurchaseManager.getLastErrorString());
        }
        List<ServicePlan> plans = new ArrayList<ServicePlan>(services.length);
        for (ServiceInfo service : services) {
            plans.add(new ServicePlan(service));
        }
        return plans;
    }

    /**
     * The account's orders: the service SDK offers no list of them, so none is known.
     */
    public List<ServiceOrderRecord> getServiceOrderList() throws CloseliApiException {
        // Returns a new empty list on each call, so a caller can add to it without affecting other
        // callers.
        return new ArrayList<ServiceOrderRecord>();
    }
}
