/*
 * Holds mutable state with no behavior. geocodingAddress starts as an empty string rather than
 * null, and isGeocoding and geocodingStatus start at false and 0 until the chooser activity writes
 * them.
 */
package com.arcsoft.privarex.setting;

/**
 * The last address lookup of the location chooser: the address looked up, whether the lookup is
 * still running, and its GeocodingUtils status.
 */
class ControlView {
    final CameraSettingChooseLocationActivity activity;
    String geocodingAddress = "";
    boolean isGeocoding;
    int geocodingStatus;

    ControlView(CameraSettingChooseLocationActivity activity) {
        this.activity = activity;
    }
}
