package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class EventSaveEditActivity$8
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$8(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
