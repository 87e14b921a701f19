/*
 * Builds one row per schedule in the activity's scheduleList. Each row has a normal layer and a
 * cover layer with the same title, switch and description, and the cover is shown when the
 * schedule is selected. Toggling the normal switch copies the whole list, flips the copied
 * schedule for that row and hands the copy to pushSchedules. The activity's deleteMode and
 * scheduleType fields change how rows look and which description strings are used.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

import java.util.ArrayList;

class ScheduleAdapter extends BaseAdapter {
	final CameraSettingAutoTurnScheduleActivity activity;

	ScheduleAdapter(CameraSettingAutoTurnScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null schedule list counts as empty.
		return activity.scheduleList != null ? activity.scheduleList.size() : 0;
	}

	public ScheduleInfo getSchedule(int position) {
		return activity.scheduleList != null ? activity.scheduleList
				.get(position) : null;
	}

	public Object getItem(int position) {
		return getSchedule(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list is read directly, so unlike getCount this needs a non-null list.
		ScheduleInfo schedule = activity.scheduleList.get(position);
		View scheduleView = null;

		if (schedule == null) {
			scheduleView = null;
		} else {
			// Every row is inflated fresh; convertView is never reused.
			scheduleView = LayoutInflater.from(activity).inflate(
					R.layout.camera_setting_auto_turn_schedule_item, null);
			TextView tv = (TextView) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_tv_title);
			TextView tv1 = (TextView) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_title);

			// A null or empty title falls back to a numbered one: the row at position 0 gets
			// number 1.
			if (null != schedule.getTitle() && !schedule.getTitle().equals("")) {
				tv.setText(schedule.getTitle());

				tv1.setText(schedule.getTitle());
			} else {
				tv.setText(String.format(
						activity.getString(R.string.setting_schedule_title),
						position + 1));
				tv1.setText(String.format(
						activity.getString(R.string.setting_schedule_title),
						position + 1));
			}

			final SettingsSwitch sw = (SettingsSwitch) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_ss_switcher);
			sw.setChecked(schedule.isEnabled());
			sw.setClickable(true);

			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

				// Every schedule is copied, only the copy at this row's position is changed, and
				// the full copied list is pushed; activity.scheduleList itself is not changed
				// here.
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// work on copies so the shown list stays untouched until pushed
					ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>(
							activity.scheduleList.size());
					for (ScheduleInfo schedule : activity.scheduleList) {
						list.add(schedule.copy());
					}
					ScheduleInfo sc = list.get(position);
					sc.setEnabled(isChecked);

					activity.pushSchedules(list);
				}
			};
			// The checked state was set before this listener is attached, so filling in the row
			// does not push schedules.
			sw.setOnCheckedChangeListener(listener);

			final SettingsSwitch sw1 = (SettingsSwitch) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_rl_cover_ss_switcher);
			sw1.setChecked(schedule.isEnabled());
			// The cover switch only mirrors the state and takes no clicks.
			sw1.setClickable(false);

			final TextView tvContent = (TextView) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_tv_content);

			final TextView tvContent1 = (TextView) scheduleView
					.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_content);

			String notiContent = buildDescription(schedule);
			tvContent.setText(notiContent);

			tvContent1.setText(notiContent);

			View coverView = scheduleView
					.findViewById(R.id.auto_turn_schedule_item_rl_cover);

			View normalView = scheduleView
					.findViewById(R.id.auto_turn_schedule_item_rl_normal);

			// In delete mode the main switch can't be toggled and the content loses its clickable
			// background.
			if (activity.deleteMode) {
				sw.setClickable(false);
				tvContent.setBackgroundColor(activity.getResources().getColor(
						R.color.clr_camera_setting_item_normal));
				
			} else {
				sw.setClickable(true);
				tvContent.setBackgroundResource(R.drawable.camera_setting_item_style);
			}

			// A selected schedule shows the cover layer in place of the normal one.
			if (activity.scheduleList.get(position).isSelected()) {
				coverView.setVisibility(View.VISIBLE);
				normalView.setVisibility(View.GONE);
			} else {
				normalView.setVisibility(View.VISIBLE);
				coverView.setVisibility(View.GONE);
			}

			// A disabled schedule greys out only the normal layer's title and content; the cover
			// texts keep their color.
			if (!schedule.isEnabled()) {
				tvContent.setTextColor(activity.getResources().getColor(
						R.color.clr_camera_setting_title_disable));
				tv.setTextColor(activity.getResources().getColor(
						R.color.clr_camera_setting_title_disable));

			}

		}

		return scheduleView;

	}

	/**
	 * scheduleType is compared without case to choose the alerts strings or the on-off strings.
	 * Turn type 1 picks the "will" or "on" text and any other value picks the other one. Each
	 * string is filled with the camera's display name and the schedule summary.
	 */
	private String buildDescription(ScheduleInfo schedule) {
		String notiContent;
		String cameraName = schedule.getDevice().getDisplayName();
		String time = schedule.getSummary(false);
		if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(activity.scheduleType)) {
			if (schedule.getTurnType() == 1){
				notiContent = String.format(
						activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_will),
						cameraName, time);
			}
			else{
				notiContent = String.format(
						activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_willnot),
						cameraName, time);
			}
		} else {// on-off
			if (schedule.getTurnType() == 1) {
				notiContent = String.format(
						activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_on),
						cameraName, time);
			} else
				notiContent = String.format(
						activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_off),
						cameraName, time);
		}
		return notiContent;
	}

}
