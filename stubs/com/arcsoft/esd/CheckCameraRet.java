package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CheckCameraRet} struct (device and service SDK,
 * native libESD). The update answer for one camera; iFailFlag is 0 when the check worked.
 */
public class CheckCameraRet {
    public int iFailFlag;
}
