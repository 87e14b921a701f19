/*
 * Lets the search-again control hand its work to the activity's handler thread; what message 1
 * does is decided by that handler, not here.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Click handler that posts message 1 to the activity's handler.
 */
class SearchDeviceActivity$SearchAgainClickListener
  implements View.OnClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$SearchAgainClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.handler.sendEmptyMessage(1);
  }
}
