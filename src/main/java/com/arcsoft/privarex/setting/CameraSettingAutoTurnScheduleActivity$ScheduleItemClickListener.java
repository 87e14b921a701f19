/*
 * Handles a tap on a schedule row. In delete mode it flips the row's flag, moves selectedCount and
 * the title with it, and swaps the row's cover and normal layouts; when the count drops to zero
 * the top bars switch back. Otherwise it records the row in selectedPosition and starts the editor
 * under request code 0. The editor gets the schedule, the source id, the whole list, the schedule
 * type and a 1-based position.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

/**
 * Row tap: in delete mode it toggles selection and keeps selectedCount in step; otherwise it opens
 * the editor for that row.
 */
class CameraSettingAutoTurnScheduleActivity$ScheduleItemClickListener implements AdapterView.OnItemClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$ScheduleItemClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The add button is a footer and not a list item, so position here is always within
        // scheduleList while rows are shown.
        if (this.activity.deleteMode) {
            // The count moves with the flag, from 0 to 1 on select and from 2 to 1 on unselect, so
            // it stays equal to the number of flagged rows as long as it started in step.
            if (!this.activity.scheduleList.get(position).isSelected()) {
                this.activity.selectedCount++;
                // The title is rewritten with the new count before the flag itself changes.
                this.activity.titleView.setText(String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), new Object[]{"" + this.activity.selectedCount}));
                this.activity.scheduleList.get(position).setSelected(true);
                // The row views are switched directly for immediate feedback; notifyDataSetChanged
                // then redraws all rows from the flags.
                view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.VISIBLE);
                view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.GONE);
            } else {
                this.activity.selectedCount--;
                this.activity.titleView.setText(String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), new Object[]{"" + this.activity.selectedCount}));
                this.activity.scheduleList.get(position).setSelected(false);
                view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.GONE);
                view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.VISIBLE);
                // Unselecting the last row leaves delete mode on its own.
                if (this.activity.selectedCount == 0) {
                    this.activity.normalTopBar.setVisibility(View.VISIBLE);
                    this.activity.deleteStateTopBar.setVisibility(View.GONE);
                    this.activity.addLayout.setVisibility(View.VISIBLE);
                    this.activity.deleteMode = false;
                }
            }
            // Runs in both branches; the return that follows stops a delete-mode tap from also
            // opening the editor.
            this.activity.scheduleAdapter.notifyDataSetChanged();
            return;
        }
        // Remembered so the result replaces this row in onActivityResult.
        this.activity.selectedPosition = position;
        Intent intent = new Intent(this.activity, CameraSettingScheduleEditActivity.class);
        intent.putExtra("com.talmera.aws.ScheduleInfo", (Parcelable) this.activity.scheduleList.get(position));
        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        // Besides the row itself, the editor gets every schedule, including this one.
        intent.putExtra("com.talmera.aws.ScheduleList", this.activity.scheduleList);
        intent.putExtra("com.talmera.aws.ScheduleType", this.activity.scheduleType);
        // Sent 1-based: the first row is passed as 1.
        intent.putExtra("com.talmera.aws.SchedulePosition", this.activity.selectedPosition + 1);
        this.activity.startActivityForResult(intent, 0);
    }
}
