/*
 * Copies id, name, days, price and currency from a ServiceInfo. Type, state, active days and
 * storage time stay 0, and sProductId stays empty until set from outside.
 */
package com.arcsoft.privarex;

import com.arcsoft.esd.ServiceInfo;

/**
 * A plan of the cloud's catalogue: days of recordings kept, price and the Google Play product id
 * it is sold under.
 */
public class ServicePlan {
    public int iServiceID;
    public String sServiceName;
    public int iServiceType;
    public int iState;
    public int iActivePeriodDays;
    public int iDVRDays;
    public int iCloudStorageTime;
    public double dPrice;
    public String sCurrency;
    public String sProductId = "";

    public ServicePlan(ServiceInfo service) {
        iServiceID = service.iServiceID;
        sServiceName = service.sServiceName;
        iDVRDays = service.iDVRDays;
        dPrice = service.dPrice;
        sCurrency = service.sCurrency;
    }

    public String getProductId() {
        return sProductId;
    }

    /**
     * The price with its currency, such as "USD 4.99".
     */
    public String getPriceText() {
        // Rounds to two decimals in the default locale: 4.999 in USD gives "USD 5.00", and a
        // comma-decimal locale prints "USD 5,00".
        return String.format("%s %.2f", sCurrency, dPrice);
    }
}
