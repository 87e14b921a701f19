/*
 * XMPP result listener that handles a device status reply in the same way as the purchase-based
 * status callback. It reads the code from the XmppResponse. Code 0 hides the center buttons, sets
 * the camera status to 1 and broadcasts DeviceStatusChange. Any other code shows a toast and sets
 * the settings switch back to unchecked.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

class DeviceStatusResponseListener implements XmppResultListener {
    final PlayerBarController owner;
    
    DeviceStatusResponseListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onResult(String deviceId, XmppMessage message, XmppResponse response) {
        // This is called before the result code is read, so it runs on both outcomes.
        owner.stopPlayback();
        if (response.getResultCode() == 0) {
            owner.centerButtons.setVisibility(View.GONE);
            owner.cameraInfo.setDeviceStatus(1);
            Intent intent = new Intent("com.talmera.aws.DeviceStatusChange");
            intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
            // The status extra is read back from cameraInfo after setDeviceStatus(1), so it
            // carries 1.
            intent.putExtra("com.talmera.aws.DeviceCurrentStatus", owner.cameraInfo.getDeviceStatus());
            owner.activity.sendBroadcast(intent);
        } else {
            DeviceUtils.showToast(owner.activity, R.string.msg_18);
            owner.settingsSwitch.setChecked(false, false);
        }
    }
}
