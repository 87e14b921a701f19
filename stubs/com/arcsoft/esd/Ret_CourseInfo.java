package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_CourseInfo} struct (device and service SDK,
 * native libESD). A return code with a JSON text or a number, the answer of many {@link LeCam}
 * calls.
 */
public class Ret_CourseInfo {
    public int ret;
    public String sData = "";
    public int iData;
}
