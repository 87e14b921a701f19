package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$5
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$5(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    activity.showDurationPicker();
  }
}
