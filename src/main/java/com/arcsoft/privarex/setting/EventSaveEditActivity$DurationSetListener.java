/*
 * Takes the picked duration, shows it in the activity's duration view and moves the event's end
 * time to the start time plus that length.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.utils.DurationUtils;
import com.arcsoft.privarex.widget.DurationPickerListener;

class EventSaveEditActivity$DurationSetListener
  implements DurationPickerListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$DurationSetListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDurationSet(int duration, int index)
  {
    // The value is in milliseconds despite its name. For example, duration 2 and index 30 give
    // (120 + 30) × 1000 = 150000, so the end time becomes the start time + 150000. A total of 0
    // changes neither the text nor the end time.
    long seconds = (duration * 60 + index) * 1000;
    if (seconds > 0L)
    {
      activity.durationView.setText(DurationUtils.format(duration, index));
      activity.eventInfo.setEndTime(seconds + activity.eventInfo.getStartTime());
    }
  }
}
