package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ServiceInfo} struct (device and service SDK,
 * native libESD). A cloud recording plan.
 */
public class ServiceInfo {
    public int iServiceID;
    public String sServiceName = "";
    public String sServiceType = "";
    public String sServiceTime = "";
    public double dPrice;
    public String sCurrency = "";
    public int iDVRDays;
    public String sSavedclips = "";
    public int iLimited;
}
