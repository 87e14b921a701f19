/*
 * Holds the views of one schedule row and fills them from a ScheduleInfo: switch state, turn-on
 * and turn-off times, repeat days and the enabled state of the content area. ScheduleListAdapter
 * creates one per row, passes in the views and listener through the setters, then calls the text
 * and state methods. Each view setter accepts null, and the matching update then does nothing.
 * setScheduleInfo must come before setTurnOffTimeText, which asks that schedule whether it is all
 * day.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class ScheduleItemBinder
{

    ScheduleItemBinder(CameraSettingScheduleActivity cameraSettingScheduleActivity)
    {
        super();
        activity = cameraSettingScheduleActivity;
    }

    public void setScheduleInfo(ScheduleInfo scheduleinfo)
    {
        scheduleInfo = scheduleinfo;
    }

    public void setSwitchView(SettingsSwitch settingsswitch)
    {
        switchView = settingsswitch;
        if(switchView != null)
            switchView.setClickable(true);
    }

    public void setCheckedListener(android.widget.CompoundButton.OnCheckedChangeListener oncheckedchangelistener)
    {
        checkedListener = oncheckedchangelistener;
    }

    public void setChecked(boolean flag)
    {
        if(switchView != null)
        {
            // The listener is detached while the state is set from data, so binding a row does not
            // fire it; only a user toggle reaches checkedListener, which in ScheduleListAdapter
            // saves the schedules.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(flag);
            switchView.setOnCheckedChangeListener(checkedListener);
        }
    }

    public void setTurnOffTimeView(TextView textview)
    {
        turnOffTimeView = textview;
    }

    public void setTurnOffTimeText(String s)
    {
        if(turnOffTimeView == null)
            return;
        // For an all-day schedule the passed text is ignored and the all-day label is shown
        // instead.
        if(scheduleInfo.isAllDay(activity.getApplicationContext(), activity.camera))
        {
            turnOffTimeView.setText(activity.getString(R.string.setting_schedule_allday));
            return;
        } else
        {
            turnOffTimeView.setText(s);
            return;
        }
    }

    public void setTurnOnTimeView(TextView textview)
    {
        turnOnTimeView = textview;
    }

    public void setTurnOnTimeText(String s)
    {
        if(turnOnTimeView != null)
            turnOnTimeView.setText(s);
    }

    public void setRepeatView(TextView textview)
    {
        repeatView = textview;
    }

    public void updateRepeatText(ScheduleInfo scheduleinfo)
    {
        if(repeatView == null)
            return;
        StringBuilder stringbuilder = new StringBuilder();
        // Every day and no repeat each get one fixed label; otherwise the selected days are joined
        // with single spaces, Sunday first. Example: with Monday and Friday selected the result is
        // the two localized short names with one space between, such as "Mon Fri" in an English
        // locale.
        if(scheduleinfo.isEveryDay())
        {
            stringbuilder.append(activity.getString(R.string.setting_schedule_repeat_everyday));
        } else
        if(scheduleinfo.isNoRepeat())
        {
            stringbuilder.append(activity.getString(R.string.setting_schedule_repeat_none));
        } else
        {
            if(scheduleinfo.isRepeatSunday())
                stringbuilder.append(weekdayName(0));
            if(scheduleinfo.isRepeatMonday())
            {
                // The separator goes in only when something was already appended, so there is no
                // leading space when Sunday is not selected.
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(1));
            }
            if(scheduleinfo.isRepeatTuesday())
            {
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(2));
            }
            if(scheduleinfo.isRepeatWednesday())
            {
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(3));
            }
            if(scheduleinfo.isRepeatThursday())
            {
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(4));
            }
            if(scheduleinfo.isRepeatFriday())
            {
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(5));
            }
            if(scheduleinfo.isRepeatSaturday())
            {
                if(stringbuilder.length() > 0)
                    stringbuilder.append(" ");
                stringbuilder.append(weekdayName(6));
            }
        }
        repeatView.setText(stringbuilder.toString());
    }

    public void setContentView(View view)
    {
        contentView = view;
    }

    public void setContentEnabled(boolean flag)
    {
        // Called with the schedule's enabled flag, so the row's details follow the switch.
        if(contentView != null)
            contentView.setEnabled(flag);
    }

    // Localized short day name, 0 = Sunday .. 6 = Saturday, taken from fixed UTC dates of one week
    private String weekdayName(int i)
    {
        // A new formatter per call; pattern "E" yields the default locale's short day name, and
        // UTC fixes which day each instant falls on regardless of the device time zone. Indexes
        // outside 0 to 6 return null.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("E");
        simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        switch(i)
        {
        default:
            return null;

        case 0:
            return simpledateformat.format(new Date(1388880000000L));

        case 1:
            return simpledateformat.format(new Date(1388966400000L));

        case 2:
            return simpledateformat.format(new Date(1389052800000L));

        case 3:
            return simpledateformat.format(new Date(1388534400000L));

        case 4:
            return simpledateformat.format(new Date(1388620800000L));

        case 5:
            return simpledateformat.format(new Date(1388707200000L));

        case 6:
            return simpledateformat.format(new Date(1388793600000L));
        }
    }

    final CameraSettingScheduleActivity activity;
    private android.widget.CompoundButton.OnCheckedChangeListener checkedListener;
    private View contentView;
    private ScheduleInfo scheduleInfo;
    private TextView repeatView;
    private SettingsSwitch switchView;
    private TextView turnOffTimeView;
    private TextView turnOnTimeView;
}
