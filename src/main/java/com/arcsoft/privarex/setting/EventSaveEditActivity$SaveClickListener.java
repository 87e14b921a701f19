/*
 * Starts saving the activity's current eventInfo, carrying whatever start time, end time and
 * display text the other listeners have already written into it.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$SaveClickListener
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$SaveClickListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    EventSaveEditActivity.startSave(activity, activity.eventInfo);
  }
}
