/*
 * Copies the edited text into the event's display time as the user types; only onTextChanged does
 * any work.
 */
package com.arcsoft.privarex.setting;

import android.text.Editable;
import android.text.TextWatcher;

class EventSaveEditActivity$TitleTextWatcher
  implements TextWatcher
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$TitleTextWatcher(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // The whole current text, not just the changed part, is written on every change, so eventInfo
    // always matches the field.
    activity.eventInfo.setDisplayTime(s.toString());
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void afterTextChanged(Editable s) {}
}
