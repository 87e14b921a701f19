package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CheckCompatibilityRet} struct (device and
 * service SDK, native libESD). The compatibility answer; clientNewest 2 means the client is the
 * newest.
 */
public class CheckCompatibilityRet {
    public int failFlag;
    public String failMsg = "";
    public int clientNewest;
    public CheckCameraInfo[] currentCameras;
    public CheckCameraInfo[] newestCameras;
}
