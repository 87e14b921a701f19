/*
 * Reacts to the camera on/off switch. It first sets the item title: the on/off text when
 * AppConfig.showCameraOnOffTitle is set, otherwise a fixed label. If the item is busy it schedules
 * a revert. Otherwise it logs the action, shows progress and sends command 1815, through
 * PurchaseManager when AppConfig.usePurchaseApi is set and over XMPP otherwise. The activity's
 * purchase or XMPP listener gets the reply. Unlike the schedule-warning listener, it sends without
 * looking at schedules.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;

/**
 * Turns the camera on or off, updating the title first.
 */
class CameraSettingActivity$CameraOnOffSwitchListener implements CompoundButton.OnCheckedChangeListener
{

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (AppConfig.showCameraOnOffTitle)
        {
        	// Reads the switch's current state, which already matches the new value here.
        	activity.cameraItem.setTitleText(activity.getString(activity.cameraItem.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        }
        else
        {
        	activity.cameraItem.setTitleText(activity.getString(R.string.setting_block_camera_xunpuyi));
        }
        // When busy, no command is sent, no event is logged and no progress is shown.
        if (activity.cameraItem.isSelected())
        {
        	// The revert is posted 50 ms later, not done inside this callback, since the switch is
        	// still changing state.
        	activity.handler.postDelayed(new CameraSettingActivity$CameraOnOffSwitchListener$RevertSwitchRunnable(this, flag), 50L);
        }
        else
        {
            if (flag)
            {
                IPCamApplication.getTracker().logEvent("1_Settings_TurnOn");
            }
            else
            {
                IPCamApplication.getTracker().logEvent("1_Settings_TurnOff");
            }

            EventTracker.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
            // The progress shown here is left for the purchase or XMPP listener passed below to
            // end.
            activity.showProgress();
            // command 1815 switches the camera: 1 turns it on, 4 turns it off
            if (AppConfig.usePurchaseApi)
            {
                // Example: switching on sends value 1 and switching off sends 4; the -1 argument
                // is the same in both transports.
                PurchaseManager.sendCommand(activity.cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(flag ? 1 : 4), activity.purchaseListener);
            }
            else
            {
                XmppValueMessage xmppmessage2 = new XmppValueMessage(1815, -1, Integer.valueOf(flag ? 1 : 4));
                XmppSender.send(activity.cameraInfo.getSrcId(), xmppmessage2, activity.xmppListener);
            }
        }
    }

    CameraSettingActivity$CameraOnOffSwitchListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
