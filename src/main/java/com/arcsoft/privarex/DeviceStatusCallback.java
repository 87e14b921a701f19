/*
 * Purchase-listener callback that applies a device status result. On result code 0 it hides the
 * center buttons, sets the camera status to 1 and broadcasts a DeviceStatusChange intent with the
 * source id and new status. On any other code it shows a toast and unchecks the settings switch.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.DeviceUtils;

class DeviceStatusCallback implements PurchaseListener {
    final PlayerBarController owner;
    
    DeviceStatusCallback(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onResult(String deviceId, int command, int subCommand, Object data, int resultCode) {
        // stopPlayback runs before the result is checked, so it happens on success and failure
        // alike.
        owner.stopPlayback();
        if (resultCode == 0) {
            owner.centerButtons.setVisibility(View.GONE);
            owner.cameraInfo.setDeviceStatus(1);
            Intent intent = new Intent("com.talmera.aws.DeviceStatusChange");
            intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
            intent.putExtra("com.talmera.aws.DeviceCurrentStatus", owner.cameraInfo.getDeviceStatus());
            owner.activity.sendBroadcast(intent);
        } else {
            DeviceUtils.showToast(owner.activity, R.string.msg_18);
            owner.settingsSwitch.setChecked(false, false);
        }
    }
}
