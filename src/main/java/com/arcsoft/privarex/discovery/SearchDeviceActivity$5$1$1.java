package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;

/**
 * Runs on the handler's thread when the added camera is not found: records Step6, hides progress
 * and shows the timeout message.
 */
class SearchDeviceActivity$5$1$1
  implements Runnable
{
  final SearchDeviceActivity$5$1 parent;

  SearchDeviceActivity$5$1$1(SearchDeviceActivity$5$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step6);
    this.parent.parent.activity.dismissProgress();
    this.parent.parent.activity.showConfirmDialog(this.parent.parent.activity.getString(R.string.adhoc_timeout));
  }
}
