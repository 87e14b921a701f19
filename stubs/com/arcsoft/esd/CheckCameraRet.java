package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CheckCameraRet} struct (device and service SDK,
 * native libESD). The update answer for one camera; iFailFlag is 0 when the check worked,
 * iUpdateType 1 or 2 (forced) offers firmware sVersion (package sUrl, sChecksum, iFileSize bytes,
 * for model sModel), iNeedActive 1 asks for an activation first; sAppVersion is the embedded app's.
 */
public class CheckCameraRet {
    public int iFailFlag;
    public int iUpdateType;
    public String sVersion = "";
    public int iNeedActive;
    public String sUrl = "";
    public String sChecksum = "";
    public String sModel = "";
    public int iFileSize;
    public String sAppVersion = "";
}
