/*
 * Handles the camera settings button by taking one of three paths chosen from AppConfig flags. It
 * either toggles the selector panel, or launches CameraSettingActivity for a result with the
 * camera's source id as an extra, or builds a fresh MoreMenuPopup anchored to the arrow image. The
 * popup's choices come back through a SettingsPopupCallback, which reaches the controller through
 * this listener's owner field.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingActivity;

class CameraSettingsClickListener implements View.OnClickListener {
    final PlayerBarController owner;

    CameraSettingsClickListener(PlayerBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.useSettingsPanel) {
            owner.toggleSelectorPanel();
        } else if (AppConfig.settingsForResult) {
            IPCamApplication.getTracker().logEvent("1_Video_CameraSettings");
            Intent intent = new Intent();
            intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
            intent.setClass(owner.activity, CameraSettingActivity.class);
            owner.activity.startActivityForResult(intent, 1);
            if (AppConfig.notifyOnSettings && owner.playbackController != null) {
                owner.playbackController.onSettingsOpened();
            }
        } else {
            // A popup the controller still holds is dismissed and dropped before the new one is
            // made, so the controller keeps a reference to at most one popup.
            if (owner.configHelper != null) {
                owner.configHelper.dismiss();
                owner.configHelper = null;
            }
            owner.configHelper = new MoreMenuPopup(owner.activity);
            owner.configHelper.setHdsdChecked(owner.cameraInfo.getCameraStatus().equalsIgnoreCase("On"));
            // The on/off switch is blocked for shared, public, trial or offline cameras.
            owner.configHelper.setHdsdEnabled((owner.cameraInfo.isSharedDevice() || owner.cameraInfo.isSharedDevice() || owner.cameraInfo.isTrial() || !owner.cameraInfo.isOnlineOrReachable()) ? false : true);
            owner.configHelper.show(owner.arrowImage, new SettingsPopupCallback(this), MoreMenuType.LivePreview);
        }
    }
}
