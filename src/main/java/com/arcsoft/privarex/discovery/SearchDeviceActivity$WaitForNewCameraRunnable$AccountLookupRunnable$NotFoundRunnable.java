/*
 * Posted by the account lookup runnable whenever no matching device is found, so this screen work
 * runs on the activity handler's thread and not on the lookup thread. It reaches the activity
 * through two parent links: first the lookup runnable, then the wait runnable.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;

/**
 * Runs on the handler's thread when the added camera is not found: records Step6, hides progress
 * and shows the timeout message.
 */
class SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable$NotFoundRunnable
  implements Runnable
{
  final SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable parent;

  SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable$NotFoundRunnable(SearchDeviceActivity$WaitForNewCameraRunnable$AccountLookupRunnable parent)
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
