package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$3
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$3(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    EventSaveEditActivity.startSave(activity, activity.eventInfo);
  }
}
