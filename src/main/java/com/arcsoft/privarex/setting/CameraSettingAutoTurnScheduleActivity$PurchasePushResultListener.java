/*
 * Completes a schedule push sent through the purchase API. The activity creates it with that
 * push's request code and the list that was sent. A matched reply hides the progress; on success
 * it stores the shown list as a string in the GeneralInfo preferences, keyed by the camera's
 * source id plus a fixed suffix. On failure it toasts or restores the list, then clears every row
 * flag.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * Reply handler for the purchase API path. It handles only the reply for this camera, command 1793
 * and the request code it was built with.
 */
class CameraSettingAutoTurnScheduleActivity$PurchasePushResultListener implements PurchaseListener {

    /**
     * Compared with responseRequestCode, so a reply to an earlier push is not taken for this one.
     */
    final int requestCode;

    /**
     * Raw list of the schedules that were sent; it is copied into scheduleList only in local mode.
     */
    final ArrayList newSchedules;

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$PurchasePushResultListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity, int i, ArrayList arrayList) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
        this.requestCode = i;
        this.newSchedules = arrayList;
    }

    @Override
    public void onResult(String srcId, int command, int responseRequestCode, Object response, int resultCode) {
        // Late replies after the screen closes are dropped.
        if (!this.activity.isFinishing() && !this.activity.isClosed()) {
            // The source id is compared ignoring case. On any mismatch the reply is dropped, and
            // the progress stays shown.
            if (this.activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId) && command == 1793 && responseRequestCode == this.requestCode) {
                this.activity.dismissProgress();
                if (resultCode == 0) {
                    // In local mode the list was not applied before sending, so it is applied
                    // here; otherwise saveSchedules already did it.
                    if (AppConfig.isLocalMode) {
                        this.activity.scheduleList.clear();
                        this.activity.scheduleList.addAll(this.newSchedules);
                        this.activity.scheduleAdapter.notifyDataSetChanged();
                    }
                    PreferenceStore pse = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
                    if (this.activity.scheduleList.size() > 0) {
                        // The stored value is scheduleList.toString(), so its format follows
                        // ScheduleInfo.toString; an empty list is stored as an empty string rather
                        // than "[]".
                        pse.putString(this.activity.cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", this.activity.scheduleList.toString()).apply();
                    } else {
                        pse.putString(this.activity.cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", "").apply();
                    }
                } else {
                    if (AppConfig.isLocalMode) {
                        DeviceUtils.showToast(this.activity, R.string.setting_failed);
                    } else {
                        // Not in local mode the list was applied before sending, so on failure the
                        // previous copy is restored. previousScheduleList is set on every
                        // non-local push, but since saveSchedules skips null, the list stays
                        // unchanged if it is null.
                        this.activity.saveSchedules(this.activity.previousScheduleList);
                    }
                    // Runs after either failure branch, so rows left marked from delete mode show
                    // unmarked.
                    for (int i = 0; i < this.activity.scheduleList.size(); i++) {
                        this.activity.scheduleList.get(i).setSelected(false);
                    }
                    this.activity.scheduleAdapter.notifyDataSetChanged();
                }
                // Runs for both success and failure so the header and count match the list now
                // shown.
                this.activity.updateTitles(this.activity.scheduleList);
                // Zeroed to match the flags, which are clear on every row at this point, so a
                // later long-press counts up from zero.
                this.activity.selectedCount = 0;
            }
        }
    }
}
