/*
 * Handles the camera on/off switch when schedule warnings may apply. After updating the title, it
 * rejects the change while the item is busy. Otherwise it converts the profile's turn-off schedule
 * values to ScheduleInfo objects to decide whether a warning is needed. With no warning needed, it
 * sends command 1815 at once through PurchaseManager or XMPP. Otherwise it shows a dialog whose
 * confirm and cancel listeners either send that same command or put the switch back.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to the camera on/off switch by sending command 1815, warning first when a turn-off
 * schedule exists.
 */
class CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The title follows the switch's current state, so it updates even when the request is
        // later refused or cancelled.
        this.activity.cameraItem.setTitleText(this.activity.getString(this.activity.cameraItem.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        // While the item is marked selected the change is rejected; the revert is delayed 50 ms so
        // it runs after this callback returns.
        if (this.activity.cameraItem.isSelected()) {
            // The runnable also shows the failure message after restoring the switch.
            this.activity.handler.postDelayed(new CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$RevertSwitchRunnable(this, isChecked), 50);
            return;
        }
        // Set to true when any scanned entry passes the check below; stays false for an empty or
        // null value list.
        boolean hasSchedule = false;
        List<ScheduleInfo> schedules = new ArrayList();
        // A null value list means no schedules, so no warning is shown.
        if (this.activity.profile.cScheduleTurnOff.valueList != null) {
            for (ValueInfo valueInfo : this.activity.profile.cScheduleTurnOff.valueList) {
                ScheduleInfo scheduleInfo = ScheduleInfo.fromValueInfo(valueInfo, this.activity.cameraInfo);
                // Any single enabled schedule, or the camera-wide schedule flag, is enough to show
                // the warning.
                if (scheduleInfo.isEnabled() || this.activity.cameraInfo.isStatusOnline()) {
                    hasSchedule = true;
                }
                schedules.add(scheduleInfo);
            }
        }
        // Without the warning flag or any schedule, the command is sent at once with the same 1 or
        // 4 value used after the warning.
        if (!AppConfig.showScheduleTurnOffWarning || !hasSchedule) {
            EventTracker.track(CameraAction.CameraTurnOnOff, SetupStep.Step1);
            this.activity.showProgress();
            if (AppConfig.usePurchaseApi) {
                // Example: switching off (isChecked false) sends 4 and switching on sends 1; the
                // return keeps the XMPP send from also running.
                PurchaseManager.sendCommand(this.activity.cameraInfo.getSrcId(), 1815, -1, Integer.valueOf(!isChecked ? 4 : 1), this.activity.purchaseListener);
                return;
            }
            String srcId = this.activity.cameraInfo.getSrcId();
            XmppValueMessage xmppMessage2 = new XmppValueMessage(1815, -1, Integer.valueOf(!isChecked ? 4 : 1));
            XmppSender.send(srcId, xmppMessage2, this.activity.xmppListener);
            return;
        }
        // A schedule may turn the camera back on or off, so warn before switching it manually
        AlertDialog dialog = DialogBuilder.newBuilder(this.activity).create();
        dialog.setTitle(this.activity.getString(R.string.heads_up));
        dialog.setMessage(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
        // Positive (-1) confirms and sends; negative (-2) cancels and reverts the switch.
        dialog.setButton(-1, this.activity.getString(R.string.setting_face_got_it), new CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningConfirmButtonListener(this, isChecked));
        dialog.setButton(-2, this.activity.getString(R.string.cancel), new CameraSettingActivity$CameraOnOffSwitchScheduleWarningListener$ScheduleWarningCancelButtonListener(this, isChecked));
        // Until a button is pressed, the switch shows the new value although no command has been
        // sent.
        dialog.show();
    }
}
