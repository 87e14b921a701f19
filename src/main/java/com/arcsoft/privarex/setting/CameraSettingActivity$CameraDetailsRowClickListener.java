/*
 * Handles a click on the camera details row. It logs the event and refuses the click while the row
 * is busy. Otherwise it packs the profile's time zone, Wi-Fi network, device id, MAC address,
 * anti-flicker value and support flags into a details parcelable. That parcelable and the camera's
 * src id go into a Bundle for a new CameraSettingFragment, which is started and stored on the
 * activity. The CameraDetailsResultCallback given to the fragment later reads the result and
 * closes it.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Opens the camera details panel, filled from the profile when one exists.
 */
class CameraSettingActivity$CameraDetailsRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$CameraDetailsRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint(value = "NewApi")
    public void onClick(View view) {
        // The event is logged before the busy check, so refused clicks are counted too.
        IPCamApplication.getTracker().logEvent("1_Settings_Details");
        // The panel is not opened while the details row is busy.
        if(this.activity.cameraDetailsItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        // Stays null without a profile, so the panel gets a null details parcelable.
        CameraSettingDetailsActivity.CameraSettingDetailsInfo cameraSettingDetailsInfo = null;
        if(this.activity.profile != null) {
            cameraSettingDetailsInfo = new CameraSettingDetailsActivity.CameraSettingDetailsInfo();
            cameraSettingDetailsInfo.setTimeZone(this.activity.profile.sTimeZone);
            cameraSettingDetailsInfo.setWifiNetwork(this.activity.profile.sWifiNetWork);
            // Device id and MAC address go to the panel, but the result callback never reads them
            // back; it copies only Wi-Fi, time zone and anti-flicker.
            cameraSettingDetailsInfo.setDeviceId(this.activity.profile.sDeviceId);
            cameraSettingDetailsInfo.setMacAddress(this.activity.profile.sMacAddress);
            cameraSettingDetailsInfo.setAntiFlicker(this.activity.profile.iAntiFlicker);
            // A missing cSupport or antiFlicker entry counts as supported.
            cameraSettingDetailsInfo.setAntiFlickerSupported(
                (this.activity.profile.cSupport == null) || (this.activity.profile.cSupport.antiFlicker == null) ? true :
                this.activity.profile.cSupport.antiFlicker.support);
            // Each support flag defaults to true when cSupport is null, the opposite of the alerts
            // screen defaults.
            cameraSettingDetailsInfo.setWifiNetworkSupported(this.activity.profile.cSupport == null ? true :
                                   this.activity.profile.cSupport.wifiNetWork);
            cameraSettingDetailsInfo.setDeviceIdSupported(this.activity.profile.cSupport == null ? true :
                                   this.activity.profile.cSupport.deviceId);
            cameraSettingDetailsInfo.setTimeZoneSupported(this.activity.profile.cSupport == null ? true :
                                   this.activity.profile.cSupport.timeZone);
            cameraSettingDetailsInfo.setMacAddressSupported(this.activity.profile.cSupport == null ? true :
                                   this.activity.profile.cSupport.macAddress);
            cameraSettingDetailsInfo.setTitleSupported(this.activity.profile.cSupport == null ? true :
                                   this.activity.profile.cSupport.title);
        }

        Bundle args = new Bundle();
        // This key must match the one the result callback uses when it reads the parcelable back.
        args.putParcelable("com.talmera.aws.ResultActionCameraDetals", cameraSettingDetailsInfo);
        args.putString("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        // The callback keeps this listener and reaches the activity through it to close the
        // fragment and copy results back.
        this.activity.alarmTask = new CameraSettingFragment(new CameraSettingActivity$CameraDetailsRowClickListener$CameraDetailsResultCallback(this), this.activity);
        this.activity.alarmTask.setArguments(args);
        this.activity.alarmTask.start();
        // alarmTask and activeFragment share one panel until the completion callback clears both.
        this.activity.activeFragment = this.activity.alarmTask;
    }
}
