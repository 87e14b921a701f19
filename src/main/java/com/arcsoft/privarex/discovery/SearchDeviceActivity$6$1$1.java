package com.arcsoft.privarex.discovery;

/**
 * Passes the final step to the UI thread via runOnUiThread.
 */
class SearchDeviceActivity$6$1$1
  implements Runnable
{
  final SearchDeviceActivity$6$1 parent;

  SearchDeviceActivity$6$1$1(SearchDeviceActivity$6$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.parent.activity.runOnUiThread(new SearchDeviceActivity$6$1$1$1(this));
  }
}
