/*
 * Closes the activity when the title's close view is clicked, without saving anything.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class EventSaveEditActivity$TitleCloseClickListener
  implements View.OnClickListener
{
  final EventSaveEditActivity activity;
  
  EventSaveEditActivity$TitleCloseClickListener(EventSaveEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    activity.finish();
  }
}
