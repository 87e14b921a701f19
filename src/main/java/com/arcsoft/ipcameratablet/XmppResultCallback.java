/*
 * Handles the reply to an XMPP message sent for a camera's settings switch, in the same way as
 * PurchaseResultCallback. After the progress indicator is dismissed, result code 0 hides the
 * switch, sets device status 1, updates the widget and redraws the list. Other codes show a toast
 * and uncheck the switch.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget2.WidgetProvider;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;

class XmppResultCallback implements XmppResultListener
{
    final MainTabletPage owner;
    final SettingsSwitch settingsSwitch;
    final CameraInfo camera;

    XmppResultCallback(MainTabletPage owner, SettingsSwitch settingsSwitch, CameraInfo camera)
    {
        this.owner = owner;
        this.settingsSwitch = settingsSwitch;
        this.camera = camera;
    }

    @Override
    public void onResult(String srcId, XmppMessage message, XmppResponse response)
    {
        owner.dismissProgress();
        // response is not null-checked; a null reply throws here after the progress is
        // dismissed.
        if (response.getResultCode() == 0)
        {
            settingsSwitch.setVisibility(View.GONE);
            camera.setDeviceStatus(1);
            WidgetProvider.updateForCamera(owner.activity,camera);
            owner.scheduleListRefresh();
        }
        else
        {
            DeviceUtils.showToast(owner.activity, R.string.msg_18);
            settingsSwitch.setChecked(false, false);
        }
    }
}
