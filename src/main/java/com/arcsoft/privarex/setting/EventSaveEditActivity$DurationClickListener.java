/*
 * Opens the activity's duration picker each time the view it is attached to is clicked; it keeps
 * only the activity reference.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$DurationClickListener
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$DurationClickListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    activity.showDurationPicker();
  }
}
