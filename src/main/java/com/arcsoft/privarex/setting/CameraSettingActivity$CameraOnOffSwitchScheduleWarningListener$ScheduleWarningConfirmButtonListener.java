/*
 * Dialog confirm handler that sends the camera on/off command with the switch value captured when
 * the warning was shown. It tracks the action, shows progress, and then calls either
 * PurchaseManager or XmppSender. The activity's purchase or XMPP listener handles the reply.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;

/**
 * Confirm button of the schedule warning: sends the camera on/off command the user asked for after
 * accepting the warning.
 */
class CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent;
    final boolean isChecked;

    CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningConfirmButtonListener(CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener parent, boolean z) {
        this.parent = parent;
        this.isChecked = z;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Command 1815 takes 1 to turn the camera on and 4 to turn it off; isChecked true means
        // on.
        int value = 1;
        // Tracking happens only on confirm; a cancelled dialog records nothing.
        EventTracker.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
        this.parent.activity.showProgress();
        // Exactly one transport is used, server command or XMPP, chosen by
        // AppConfig.usePurchaseApi; both report back through activity listeners.
        if (AppConfig.usePurchaseApi) {
            String srcId = this.parent.activity.cameraInfo.getSrcId();
            // Example: isChecked false changes value to 4 before sending, and true keeps the
            // starting 1.
            if (!this.isChecked) {
                value = 4;
            }
            PurchaseManager.sendCommand(srcId, 1815, -1, Integer.valueOf(value), this.parent.activity.purchaseListener);
            // The early return stops the XMPP path below from also sending.
            return;
        }
        String srcId2 = this.parent.activity.cameraInfo.getSrcId();
        // The XMPP branch works out the same 1 or 4 inline instead of using value.
        XmppValueMessage xmppMessage2 = new XmppValueMessage(1815, -1, Integer.valueOf(!this.isChecked ? 4 : 1));
        XmppSender.send(srcId2, xmppMessage2, this.parent.activity.xmppListener);
    }
}
