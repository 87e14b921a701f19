package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetLBSStatusList} struct (device and service
 * SDK, native libESD). One phone's location-schedule entry on a camera.
 */
public class Ret_GetLBSStatusList {
    public String deviceId = "";
    public String clientDevId = "";
    public String clientDevName = "";
    public String LBSTypes = "";
    public int status;
    public boolean enable;
}
