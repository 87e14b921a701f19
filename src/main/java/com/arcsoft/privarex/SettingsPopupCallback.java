/*
 * Receives choices from the MoreMenuPopup built by CameraSettingsClickListener and acts on the
 * player controller reached through that listener. A settings click opens a camera screen with the
 * camera's source id as an extra, and a detail click shares the camera. The on/off switch stores
 * its state and passes it to setCameraOn. The recorded-videos and add-device choices do nothing.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.smb.SmbManager;

class SettingsPopupCallback implements MoreMenuListener {
    final CameraSettingsClickListener owner;

    SettingsPopupCallback(CameraSettingsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSettingsClicked() {
        IPCamApplication.getTracker().logEvent("1_Video_CameraSettings");
        Intent intent;
        // In PrivarexSMB mode, a logged-in SMB session opens CameraSettingActivity and a
        // logged-out one opens CameraDetailsActivity. Both branches return early, so the launch
        // below runs only in the other modes.
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
            SmbManager smbManager = SmbManager.getInstance();
            if (smbManager.isLoggedIn()) {
                intent = new Intent();
                intent.putExtra("com.talmera.aws.src", owner.owner.cameraInfo.getSrcId());
                intent.setClass(owner.owner.activity, CameraSettingActivity.class);
                owner.owner.activity.startActivity(intent);
                return;
            }
            Intent settingIntent = new Intent();
            settingIntent.putExtra("com.talmera.aws.src", owner.owner.cameraInfo.getSrcId());
            settingIntent.setClass(owner.owner.activity, com.arcsoft.privarex.setting.CameraDetailsActivity.class);
            owner.owner.activity.startActivity(settingIntent);
            return;
        }
        intent = new Intent();
        intent.putExtra("com.talmera.aws.src", owner.owner.cameraInfo.getSrcId());
        intent.setClass(owner.owner.activity, CameraSettingActivity.class);
        owner.owner.activity.startActivity(intent);
    }

    @Override
    public void onDetailClicked() {
        owner.owner.shareCamera();
    }

    @Override
    public void onRecordedVideosClicked() {
    }

    @Override
    public void onHdsdChanged(boolean checked) {
        owner.owner.isFullScreen = checked;
        owner.owner.setCameraOn(checked);
    }

    @Override
    public void onAddNewDeviceClicked() {
    }
}
