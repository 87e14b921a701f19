package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CheckCameraInfo} struct (device and service SDK,
 * native libESD). A camera in an update request or answer.
 */
public class CheckCameraInfo {
    public String sCameraId = "";
    public boolean bIncludeDisabled;
    public int iType;
}
