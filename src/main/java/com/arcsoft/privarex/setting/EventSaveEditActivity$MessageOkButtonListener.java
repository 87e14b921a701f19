/*
 * Closes the message dialog when its OK button is clicked, and does nothing else with the activity
 * it holds.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

class EventSaveEditActivity$MessageOkButtonListener
  implements DialogInterface.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$MessageOkButtonListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
