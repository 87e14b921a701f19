package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class EventSaveEditActivity$4$3
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity$4 parent;
  
  EventSaveEditActivity$4$3(EventSaveEditActivity$4 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    parent.activity.timePickerDialog.onClick(dialog, which);
  }
}
