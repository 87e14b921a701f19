package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.ActivityInfo} struct (device and service SDK,
 * native libESD). A purchase campaign.
 */
public class ActivityInfo {
    public String sActivityName = "";
    public String sDescription = "";
    public String sActivityUrl = "";
    public int iStatus;
}
