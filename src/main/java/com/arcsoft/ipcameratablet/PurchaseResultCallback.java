/*
 * Handles the result of a purchase tied to a camera's settings switch. The progress indicator is
 * dismissed first in every case. Result code 0 hides the switch, sets device status 1, updates the
 * camera's widget and redraws the list. Any other code shows a toast and unchecks the switch.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget2.WidgetProvider;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;

class PurchaseResultCallback implements PurchaseListener
{
    final MainTabletPage owner;
    final SettingsSwitch settingsSwitch;
    final CameraInfo camera;

    PurchaseResultCallback(MainTabletPage mainpage, SettingsSwitch settingsswitch, CameraInfo camerainfo)
    {
        owner = mainpage;
        settingsSwitch = settingsswitch;
        camera = camerainfo;
    }

    @Override
    public void onResult(String s, int i, int j, Object obj, int resultCode)
    {
        owner.dismissProgress();
        if (resultCode == 0)
        {
            settingsSwitch.setVisibility(View.GONE);
            camera.setDeviceStatus(1);
            WidgetProvider.updateForCamera(owner.activity,camera);
            owner.scheduleListRefresh();
        } else
        {
            DeviceUtils.showToast(owner.activity, R.string.msg_18);
            settingsSwitch.setChecked(false, false);
        }
    }
}
