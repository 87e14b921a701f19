package com.arcsoft.privarex.setting;

/**
 * Holds a start and end time, as hour and minute, for the given fragment.
 */
class TimeRangeHolder
{

    TimeRangeHolder(MotionSensitivityFragment motionsensitivityfragment)
    {
        super();
        fragment = motionsensitivityfragment;
    }

    int endHour;
    int endMinute;
    final MotionSensitivityFragment fragment;
    int startHour;
    int startMinute;
}
