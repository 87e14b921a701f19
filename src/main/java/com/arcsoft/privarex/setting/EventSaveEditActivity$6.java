package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.utils.DurationUtils;
import com.arcsoft.privarex.widget.DurationPickerListener;

class EventSaveEditActivity$6
  implements DurationPickerListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$6(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDurationSet(int duration, int index)
  {
    long seconds = (duration * 60 + index) * 1000;
    if (seconds > 0L)
    {
      activity.durationView.setText(DurationUtils.format(duration, index));
      activity.eventInfo.setEndTime(seconds + activity.eventInfo.getStartTime());
    }
  }
}
