/*
 * Holds one location entry's selected flag, address and radius, tied to the choosing activity.
 */
package com.arcsoft.privarex.setting;

public class LocationItem {
    boolean selected;
    String address;
    int radius;

    public LocationItem(CameraSettingChooseLocationActivity cameraSettingChooseLocationActivity) {
        activity = cameraSettingChooseLocationActivity;
    }

    final CameraSettingChooseLocationActivity activity;
}
