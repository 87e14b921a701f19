package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ValueInfo} struct (device and service SDK,
 * native libESD). One entry of a camera's schedule.
 */
public class ValueInfo {
    public String sTitle = "";
    public boolean bStatus;
    public int iTurnType;
    public int iStartTime;
    public int iEndTime;
    public int iRepeat;
}
