package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ServicePurInfo} struct (device and service SDK,
 * native libESD). A cloud recording plan offered for one camera.
 */
public class ServicePurInfo {
    public int iServiceID;
    public String sServiceName = "";
    public String sServiceType = "";
    public int iServiceType;
    public String sServiceTime = "";
    public double dPrice;
    public double dOriginalPrice;
    public String sCurrency = "";
    public int iDVRDays;
    public String sSavedclips = "";
    public int iCloudStorageTime;
    public int iActivePeriodDays;
    public int iLimited;
    public int iOrder;
    public int iOrderTag;
    public int iState;
    public int iStatus;
    public String sProductId = "";
    public String renewProductId = "";
    public String sProductKey = "";
    public String sCouponcode = "";
    public String sCouponcode1 = "";
    public String sCouponcode2 = "";
    public String sOrderId = "";
    public String sOrderItem = "";
    public String sReceipt = "";
}
