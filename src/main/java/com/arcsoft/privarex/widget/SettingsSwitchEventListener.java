/*
 * Callback for touch-downs on a SettingsSwitch, set through setSettingsSwitchEventListener.
 */
package com.arcsoft.privarex.widget;

/**
 * Told when a finger first touches a SettingsSwitch, before the switch handles the touch.
 */
public interface SettingsSwitchEventListener {
    public void onTouch();
}
