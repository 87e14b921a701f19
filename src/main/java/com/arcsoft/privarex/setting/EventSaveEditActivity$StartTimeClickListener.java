/*
 * Builds and shows a time picker for the event's start time whenever the start time view is
 * clicked. A new dialog is created on each click and stored in the activity, where the Done
 * listener later reaches it. Its listeners share one Calendar seeded from the current start time.
 */
package com.arcsoft.privarex.setting;

import android.text.format.DateFormat;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import android.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

class EventSaveEditActivity$StartTimeClickListener
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$StartTimeClickListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    Calendar calendar = Calendar.getInstance();
    // Seeding from the current start time makes the picker open at that hour and minute. The
    // listeners later change only those two fields of this same Calendar.
    calendar.setTime(new Date(activity.eventInfo.getStartTime()));
    // Below SDK 11 the plain constructor is used; otherwise the constructor with theme 3. The two
    // listeners behave the same.
    if (DeviceUtils.getSdkVersion() < 11) {
      activity.timePickerDialog = new TimePickerDialog(activity, new EventSaveEditActivity$StartTimeClickListener$DefaultTimeSetListener(this, calendar), calendar.get(11), calendar.get(12), DateFormat.is24HourFormat(activity));
    } else {
      activity.timePickerDialog = new TimePickerDialog(activity, 3, new EventSaveEditActivity$StartTimeClickListener$HoloTimeSetListener(this, calendar), calendar.get(11), calendar.get(12), DateFormat.is24HourFormat(activity));
    }
    // -1 is the positive button and -2 is the negative button.
    activity.timePickerDialog.setButton(-1, activity.getString(R.string.done), new EventSaveEditActivity$StartTimeClickListener$DoneButtonListener(this));
    // Both buttons are set after construction, so they replace the dialog's default buttons.
    activity.timePickerDialog.setButton(-2, activity.getString(R.string.btn_cancel), new EventSaveEditActivity$StartTimeClickListener$CancelButtonListener(this));
    activity.timePickerDialog.setTitle(R.string.setting_schedule_turn_off_at);
    activity.timePickerDialog.show();
  }
}
