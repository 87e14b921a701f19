/*
 * Handles the Cancel button of the start-time picker: it hides the keyboard from the start time
 * view and cancels the dialog without touching eventInfo.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.utils.DeviceUtils;

class EventSaveEditActivity$StartTimeClickListener$CancelButtonListener
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity$StartTimeClickListener parent;
  
  EventSaveEditActivity$StartTimeClickListener$CancelButtonListener(EventSaveEditActivity$StartTimeClickListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DeviceUtils.hideKeyboard(parent.activity, parent.activity.startTimeView);
    // Cancelling the dialog leaves the event's start time and the start time text as they were.
    dialog.cancel();
  }
}
