package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.SETTING_AlarmBuzz} struct (device and service
 * SDK, native libESD). Whether a camera's buzzer sounds on alerts.
 */
public class SETTING_AlarmBuzz {
    public boolean status;
}
