/*
 * Adapts the activity's schedules list to list rows. Each getView inflates a fresh row, wires a
 * ScheduleItemBinder to its views, stores the binder as the row tag and fills it from the schedule
 * at that position. Toggling a row's switch builds a copied list with that one schedule's enabled
 * flag changed and hands it to the activity's saveSchedules; the activity's own list is not
 * changed here.
 */
package com.arcsoft.privarex.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

import java.util.ArrayList;
import java.util.Iterator;

class ScheduleListAdapter extends BaseAdapter
{

    ScheduleListAdapter(CameraSettingScheduleActivity cameraSettingScheduleActivity)
    {
        super();
        activity = cameraSettingScheduleActivity;
    }

    public Object getItem(int position)
    {
        return getScheduleInfo(position);
    }

    public int getCount()
    {
        // A null list counts as empty, so no rows show before schedules arrive.
        return activity.schedules == null ? 0 : activity.schedules.size();
    }

    public ScheduleInfo getScheduleInfo(int i)
    {
        return activity.schedules == null ? null : activity.schedules.get(i);
    }

    public long getItemId(int position)
    {
        return (long)position;
    }

    public View getView(final int position, View convertView, ViewGroup viewgroup)
    {
        // Reads activity.schedules directly with no null check; with a null list getCount is 0, so
        // the list view asks for no rows.
        ScheduleInfo scheduleInfo = activity.schedules.get(position);
        if(scheduleInfo == null)
            return null;
        // convertView is ignored and a new row inflated every time, so no state from a recycled
        // row carries over.
        convertView = LayoutInflater.from(activity).inflate(R.layout.camera_setting_schedule_list_item, null);
        // A click listener that does nothing makes the title bar clickable, so taps on it are
        // consumed there.
        convertView.findViewById(R.id.schedule_item_rl_title_bar).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
            }
        });
        ((TextView)convertView.findViewById(R.id.schedule_item_tv_title)).setText(String.format(activity.getString(R.string.setting_schedule_title), new Object[] {
            Integer.valueOf(position + 1)
        }));
        ScheduleItemBinder binder = new ScheduleItemBinder(activity);
        binder.setScheduleInfo(scheduleInfo);
        binder.setSwitchView((SettingsSwitch)convertView.findViewById(R.id.schedule_item_ss_switcher));
        binder.setCheckedListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
            {
                // Work on copies so the activity's list only changes when the new one is saved
                ArrayList schedules = new ArrayList(activity.schedules.size());
                ScheduleInfo scheduleInfo;
                // Each element is copied before the flag change; the for header adds the copy
                // after the body assigns scheduleInfo.
                for(Iterator iterator = activity.schedules.iterator(); iterator.hasNext(); schedules.add(scheduleInfo.copy()))
                    scheduleInfo = (ScheduleInfo)iterator.next();

                ((ScheduleInfo)schedules.get(position)).setEnabled(flag);
                activity.saveSchedules(schedules);
            }

        });
        binder.setTurnOffTimeView((TextView)convertView.findViewById(R.id.schedule_item_tv_turn_off_time));
        binder.setTurnOnTimeView((TextView)convertView.findViewById(R.id.schedule_item_tv_turn_on_time));
        binder.setRepeatView((TextView)convertView.findViewById(R.id.schedule_item_tv_repeat));
        binder.setContentView(convertView.findViewById(R.id.schedule_tl_content));
        convertView.setTag(binder);
        // In these app modes, or when the config flag asks for it, the title bar and the repeat
        // row are hidden.
        if((AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.hideScheduleTitleBar)|| AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode == AppMode.PrivarexAli)
        {
            convertView.findViewById(R.id.schedule_item_rl_title_bar).setVisibility(View.GONE);
            convertView.findViewById(R.id.schedule_item_ll_repeat).setVisibility(View.GONE);
        }
        // The listener is already set, but setChecked detaches it while applying the stored state,
        // so binding does not trigger a save.
        binder.setChecked(scheduleInfo.isEnabled());
        binder.setTurnOffTimeText(scheduleInfo.getTurnOffTime(activity.getApplicationContext(), activity.camera, activity.dateFormat));
        binder.setTurnOnTimeText(scheduleInfo.getTurnOnTime(activity.getApplicationContext(), activity.camera, activity.dateFormat));
        binder.updateRepeatText(scheduleInfo);
        binder.setContentEnabled(scheduleInfo.isEnabled());
        // All-day schedules hide the turn-on row, and the turn-off view shows the all-day label
        // instead.
        if(scheduleInfo.isAllDay(activity.getApplicationContext(), activity.camera))
            convertView.findViewById(R.id.schedule_item_tr_turn_on_row).setVisibility(View.GONE);
        return convertView;
    }

    final CameraSettingScheduleActivity activity;


}
