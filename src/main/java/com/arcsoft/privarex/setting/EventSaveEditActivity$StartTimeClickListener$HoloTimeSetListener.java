/*
 * Used with the themed picker and does the same as the default listener: the picked hour and
 * minute are merged into the seeded calendar and become the event's new start time. The start time
 * view is updated and the keyboard is hidden.
 */
package com.arcsoft.privarex.setting;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.Calendar;

class EventSaveEditActivity$StartTimeClickListener$HoloTimeSetListener
  implements TimePickerDialog.OnTimeSetListener
{
  final EventSaveEditActivity$StartTimeClickListener parent;
  final Calendar calendar;
  
  EventSaveEditActivity$StartTimeClickListener$HoloTimeSetListener(EventSaveEditActivity$StartTimeClickListener parent, Calendar calendar)
  {
    this.parent = parent;
    this.calendar = calendar;
  }
  
  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute)
  {
    // Only HOUR_OF_DAY (11) and MINUTE (12) change, so the day and the seconds of the previous
    // start time are kept.
    calendar.set(11, hourOfDay);
    calendar.set(12, minute);
    parent.activity.eventInfo.setStartTime(calendar.getTimeInMillis());
    parent.activity.startTimeView.setText(DateFormats.formatDateTime(parent.activity, calendar.getTimeInMillis()));
    DeviceUtils.hideKeyboard(parent.activity, view);
  }
}
