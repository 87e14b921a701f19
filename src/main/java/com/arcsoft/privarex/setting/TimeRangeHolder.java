package com.arcsoft.privarex.setting;

/**
 * Holds a start and end time, as hour and minute, and the previous sensitivity values for the
 * given fragment.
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
    // Previous sensitivity values, kept so that a failed change can be rolled back
    int previousMotionLevel;
    int previousMotionSensitivity;
    int previousSoundLevel;
    int previousSoundSensitivity;
}
