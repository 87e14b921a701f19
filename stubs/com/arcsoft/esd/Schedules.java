package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Schedules} struct (device and service SDK,
 * native libESD). A camera's schedule.
 */
public class Schedules {
    public ValueInfo[] valueList;
}
