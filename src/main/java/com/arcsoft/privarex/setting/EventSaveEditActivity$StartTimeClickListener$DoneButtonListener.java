/*
 * Routes the picker's Done button back into the dialog's own click handling, which is what reports
 * the picked time to the time-set listener.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class EventSaveEditActivity$StartTimeClickListener$DoneButtonListener
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity$StartTimeClickListener parent;
  
  EventSaveEditActivity$StartTimeClickListener$DoneButtonListener(EventSaveEditActivity$StartTimeClickListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Without this forward, replacing the positive button would drop the dialog's own handling and
    // the picked time would never be applied.
    parent.activity.timePickerDialog.onClick(dialog, which);
  }
}
