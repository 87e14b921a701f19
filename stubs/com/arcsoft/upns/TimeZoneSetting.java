package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.TimeZoneSetting} (push SDK): the phone's zone id
 * and its offset from GMT in seconds, sent with a device registration.
 */
public class TimeZoneSetting {
    public String strTimeZoneID;
    public int iTimeZoneOffset;
}
