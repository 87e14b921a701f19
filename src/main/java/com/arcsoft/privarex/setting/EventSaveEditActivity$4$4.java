package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.DeviceUtils;

class EventSaveEditActivity$4$4
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity$4 parent;
  
  EventSaveEditActivity$4$4(EventSaveEditActivity$4 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DeviceUtils.hideKeyboard(parent.activity, parent.activity.startTimeView);
    dialog.cancel();
  }
}
