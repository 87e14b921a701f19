package com.arcsoft.privarex.discovery;

/**
 * Hides progress and opens the next screen on the UI thread.
 */
class SearchDeviceActivity$6$1$1$1
  implements Runnable
{
  final SearchDeviceActivity$6$1$1 parent;

  SearchDeviceActivity$6$1$1$1(SearchDeviceActivity$6$1$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.parent.parent.activity.dismissProgress();
    this.parent.parent.parent.activity.openNextScreen();
  }
}
