/*
 * Reacts to the cloud recording switch. While the item is busy it refuses the change. Otherwise it
 * shows progress, shows or hides the schedule row, and sends setting 64 with 1 or 0. The send goes
 * through PurchaseManager or XMPP, depending on AppConfig.usePurchaseApi.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;

class CameraSettingActivity$CloudRecordingSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // A busy item refuses the change; the revert is posted 50 ms later so it runs after the
        // current toggle completes.
        if(activity.cloudRecordingItem.isSelected())
        {
            activity.handler.postDelayed(new CameraSettingActivity$CloudRecordingSwitchListener$RevertSwitchRunnable(this, flag), 50L);
            return;
        }
        // Progress starts only when a command is actually sent.
        activity.showProgress();
        // The schedule row shows only when recording is on and the profile supports scheduled
        // recording; 0 is VISIBLE, 8 is GONE.
        activity.cloudRecordingScheduleItem.setVisibility(flag && activity.profile != null && activity.profile.cSupport != null && activity.profile.cSupport.m_scheduleCloudRecord ? 0 : 8);
        if(AppConfig.usePurchaseApi)
        {
            // Setting 64 is sent as 1 for on and 0 for off, over the web API or XMPP.
            PurchaseManager.sendCommand(activity.cameraInfo.getSrcId(), 64, Integer.valueOf(!flag ? 0 : 1), activity.purchaseListener);
            return;
        } else
        {
            // Over XMPP, setting id 64 is carried inside message command 1793, while the purchase
            // call takes 64 directly as its command argument.
            XmppSender.send(activity.cameraInfo.getSrcId(), new XmppValueMessage(1793, 64, Integer.valueOf(!flag ? 0 : 1)), activity.xmppListener);
            return;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$CloudRecordingSwitchListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
