/*
 * Positive button of the delete confirmation. It copies every schedule whose selected flag is
 * clear into a fresh list, hands that list to the activity's pushSchedules, and then puts the top
 * bars and the add layout back in normal mode. The activity is reached through the enclosing
 * DeleteClickListener.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;

import java.util.ArrayList;

/**
 * Confirmed delete: builds a new list of the unselected rows and pushes it; scheduleList itself
 * changes only through pushSchedules and its reply.
 */
class CameraSettingAutoTurnScheduleActivity$DeleteClickListener$ConfirmDeleteButtonListener implements DialogInterface.OnClickListener {

    final CameraSettingAutoTurnScheduleActivity$DeleteClickListener deleteClickListener;

    CameraSettingAutoTurnScheduleActivity$DeleteClickListener$ConfirmDeleteButtonListener(CameraSettingAutoTurnScheduleActivity$DeleteClickListener cameraSettingAutoTurnScheduleActivity_4) {
        this.deleteClickListener = cameraSettingAutoTurnScheduleActivity_4;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The kept rows stay in scheduleList order; for example rows A, B (selected) and C give
        // [A, C].
        ArrayList<ScheduleInfo> temp = new ArrayList<ScheduleInfo>();
        for (int i = 0; i < this.deleteClickListener.activity.scheduleList.size(); i++) {
            if (!this.deleteClickListener.activity.scheduleList.get(i).isSelected()) {
                temp.add(this.deleteClickListener.activity.scheduleList.get(i));
            }
        }
        // Delete mode is left at once, whatever the push result; a failed push is handled by the
        // reply listener.
        this.deleteClickListener.activity.pushSchedules(temp);
        this.deleteClickListener.activity.normalTopBar.setVisibility(View.VISIBLE);
        this.deleteClickListener.activity.deleteStateTopBar.setVisibility(View.GONE);
        this.deleteClickListener.activity.addLayout.setVisibility(View.VISIBLE);
        // selectedCount is not reset here; both push reply listeners set it to 0 when the matching
        // reply arrives.
        this.deleteClickListener.activity.deleteMode = false;
    }
}
