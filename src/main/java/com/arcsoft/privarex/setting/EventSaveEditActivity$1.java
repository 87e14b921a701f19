package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$1
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$1(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    activity.finish();
  }
}
