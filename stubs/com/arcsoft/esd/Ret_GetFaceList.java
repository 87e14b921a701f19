package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_GetFaceList} struct (device and service SDK,
 * native libESD). A registered face.
 */
public class Ret_GetFaceList {
    public String personId = "";
    public String deviceId = "";
    public String faceName = "";
    public String picURL = "";
    public int status;
    public boolean needRecord;
}
