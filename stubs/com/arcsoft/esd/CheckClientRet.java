package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.CheckClientRet} struct (device and service SDK,
 * native libESD). The update answer for one client; iUpdateType 1 or 2 offers a new version.
 */
public class CheckClientRet {
    public int iFailFlag;
    public int iUpdateType;
    public String sVersion = "";
    public String sUrl = "";
    public int iUrlType;
    public String sChecksum = "";
}
