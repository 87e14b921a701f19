/*
 * Starts delete mode from a long press on a schedule row. It hides the normal top bar and the add
 * layout, shows the delete bar, marks the pressed row and writes the count into the title.
 * Returning true consumes the press, so the item click listener does not toggle the row a second
 * time.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

/**
 * Long-press enters delete mode with the pressed row as the first selection.
 */
class CameraSettingAutoTurnScheduleActivity$ScheduleItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$ScheduleItemLongClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.deleteMode) {
            // Returns false while already in delete mode, so the press goes on as a normal click
            // and toggles the row through the item click listener.
            return false;
        }
        this.activity.normalTopBar.setVisibility(View.GONE);
        this.activity.deleteStateTopBar.setVisibility(View.VISIBLE);
        this.activity.addLayout.setVisibility(View.GONE);
        // Increments rather than setting 1; this relies on selectedCount being 0 whenever delete
        // mode is off.
        this.activity.selectedCount++;
        this.activity.deleteMode = true;
        this.activity.titleView.setText(String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), new Object[]{"" + this.activity.selectedCount}));
        // Unlike the tap handler, this code never switches the row's views directly; the mark
        // shows only after the adapter refresh.
        this.activity.scheduleList.get(position).setSelected(true);
        this.activity.scheduleAdapter.notifyDataSetChanged();
        return true;
    }
}
