/*
 * Turns the profile's turn-off schedule values into a schedule list and opens the auto turn on/off
 * schedule screen. It passes the camera's src id, a schedule-type tag and that list as intent
 * extras. The listener keeps only the owning activity and reads its row state, profile and camera
 * info when clicked.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the auto turn on/off schedule editor unless the item is marked selected, which counts as a
 * failed operation.
 */
class CameraSettingActivity$AutoTurnOnOffScheduleRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$AutoTurnOnOffScheduleRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Selected marks the row as busy, so the click only reports failure and opens nothing.
        if (this.activity.autoTurnOnOffItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }
        List<ScheduleInfo> schedules = new ArrayList();
        // Profile, schedule object or value list may be null; any of them yields an empty list.
        if (!(this.activity.profile == null || this.activity.profile.cScheduleTurnOff == null || this.activity.profile.cScheduleTurnOff.valueList == null)) {
            for (ValueInfo valueInfo : this.activity.profile.cScheduleTurnOff.valueList) {
                schedules.add(ScheduleInfo.fromValueInfo(valueInfo, this.activity.cameraInfo));
            }
        }
        Intent intent = new Intent(this.activity, CameraSettingAutoTurnScheduleActivity.class);
        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleCameraTurnOnOff");
        // Same schedule type and list key as the turn-off schedule editor, so both screens read
        // identical extras.
        intent.putExtra("com.talmera.aws.ScheduleList", (ArrayList) schedules);
        // Request code 0 is also used by the name and cloud recording editors, so their results
        // all arrive through the same activity result path.
        this.activity.startActivityForResult(intent, 0);
    }
}
