/*
 * Receives the result Bundle from the details panel started by the details row listener, closes
 * that panel once, and copies the returned details back into the activity. The camera record is
 * looked up by the Bundle's src id, with a fallback to shared cameras in HemuPro mode, and
 * supplies the new display name. The details parcelable updates the profile's Wi-Fi, time zone and
 * anti-flicker fields and the time zone label. Every call ends with the activity's update-dialog
 * check.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.TimeZoneUtils;

/**
 * Completion callback for the details panel that copies edited details back into the activity.
 */
class CameraSettingActivity$CameraDetailsRowClickListener$CameraDetailsResultCallback implements SettingHost {
    final CameraSettingActivity$CameraDetailsRowClickListener parent;

    CameraSettingActivity$CameraDetailsRowClickListener$CameraDetailsResultCallback(CameraSettingActivity$CameraDetailsRowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Bundle bundle) {
        // The panel is closed only once; later completions skip this block.
        if(this.parent.activity.alarmTask != null) {
            this.parent.activity.alarmTask.close();
            this.parent.activity.alarmTask = null;
            // activeFragment is cleared as well, so it does not keep pointing at the closed panel.
            this.parent.activity.activeFragment = null;
        }

        // The Bundle must hold the src key; a null Bundle would throw here.
        CameraInfo c = CameraManager.getInstance().findCameraById(bundle.getString("com.talmera.aws.src"));
        // Only HemuPro tries the shared-camera lookup when findCameraById returns null.
        if((c == null) && (AppConfig.appMode == AppMode.HemuPro)) {
            c = CameraManager.getInstance().findSharedCameraById(bundle.getString("com.talmera.aws.src"));
        }

        // The key is spelled the same way the row listener spells it when it sends the details in.
        CameraSettingDetailsActivity.CameraSettingDetailsInfo cameraSettingDetailsInfo = (CameraSettingDetailsActivity.CameraSettingDetailsInfo) bundle.getParcelable(
            "com.talmera.aws.ResultActionCameraDetals");
        // The name row is refreshed only when a camera record was found.
        if(c != null) {
            // Only the display name is copied from the found record; the activity keeps its own
            // cameraInfo object.
            this.parent.activity.cameraInfo.setDisplayName(c.getDisplayName());
            this.parent.activity.cameraNameText.setText(this.parent.activity.cameraInfo.getDisplayName());
        }

        // Without a profile, the returned Wi-Fi, time zone and anti-flicker values are dropped.
        if((cameraSettingDetailsInfo != null) && (this.parent.activity.profile != null)) {
            this.parent.activity.profile.sWifiNetWork = cameraSettingDetailsInfo.getWifiNetwork();
            this.parent.activity.profile.sTimeZone = cameraSettingDetailsInfo.getTimeZone();
            this.parent.activity.profile.iAntiFlicker = cameraSettingDetailsInfo.getAntiFlicker();
            // The label is built from the returned time zone, the same value just stored in the
            // profile.
            this.parent.activity.timeZoneText.setText(TimeZoneUtils.formatTimeZone(this.parent.activity,
                                                                      cameraSettingDetailsInfo.getTimeZone()));
        }

        // Runs on every completion, even when the panel was already closed.
        this.parent.activity.checkUpdateDialog();
    }
}
