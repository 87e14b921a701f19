package com.arcsoft.privarex.discovery;

import android.view.View;

/**
 * Click handler that posts message 1 to the activity's handler.
 */
class SearchDeviceActivity$25
  implements View.OnClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$25(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.handler.sendEmptyMessage(1);
  }
}
