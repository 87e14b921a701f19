/*
 * Handles the device's answer to a schedule-list push for one camera. Only a matching response
 * counts. On success the screen's list is replaced with the pushed copy and saved in the
 * GeneralInfo preferences; on failure the list is restored or unselected and a toast is shown.
 * Either way the titles, the selection count and the adapter are refreshed.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;

class CameraSettingAutoTurnScheduleActivity$XmppPushResultListener implements XmppResultListener {

    /**
     * The sub-command the push was sent with; only a response carrying it is handled.
     */
    final int requestCode;

    final ArrayList newSchedules;

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$XmppPushResultListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity, int i, ArrayList arrayList) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
        this.requestCode = i;
        this.newSchedules = arrayList;
    }

    @Override
    public void onResult(String srcId, XmppMessage message, XmppResponse xmppResponse) {
        // Responses from other cameras, with other commands or with another sub-command are
        // ignored, which leaves the progress dialog up.
        if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId) && xmppResponse.getCommand() == 1793 && xmppResponse.getSubCommand() == this.requestCode) {
            this.activity.dismissProgress();
            if (xmppResponse.getResultCode() == 0) {
                this.activity.scheduleList.clear();
                this.activity.scheduleList.addAll(this.newSchedules);
                PreferenceStore pse = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
                // Saved under the camera's src id plus a fixed suffix, as the list's toString
                // text; an empty list is saved as an empty string.
                if (this.activity.scheduleList.size() > 0) {
                    pse.putString(this.activity.cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", this.activity.scheduleList.toString()).apply();
                } else {
                    pse.putString(this.activity.cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", "").apply();
                }
            } else {
                // Outside local mode the new list was applied before sending, so on failure the
                // previous copy is restored; the selections are cleared in every mode.
                if (!AppConfig.isLocalMode) {
                    this.activity.saveSchedules(this.activity.previousScheduleList);
                }
                for (int i = 0; i < this.activity.scheduleList.size(); i++) {
                    this.activity.scheduleList.get(i).setSelected(false);
                }
                DeviceUtils.showToast(this.activity, R.string.setting_failed);
            }
            // Runs after both outcomes, so selectedCount is reset and the rows are redrawn even on
            // failure.
            this.activity.updateTitles(this.activity.scheduleList);
            this.activity.selectedCount = 0;
            this.activity.scheduleAdapter.notifyDataSetChanged();
        }
    }
}
