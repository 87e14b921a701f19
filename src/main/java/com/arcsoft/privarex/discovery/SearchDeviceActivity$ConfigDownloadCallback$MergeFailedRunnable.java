/*
 * Posted from the download callback's catch block when reading devices.xml or writing temp.xml
 * throws. It reaches the activity through the stored callback, closes the progress indicator and
 * shows msg_25, the same as the download-failure runnable.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Hides progress and shows the msg_25 toast; it touches the UI, so it must run on the UI thread.
 */
class SearchDeviceActivity$ConfigDownloadCallback$MergeFailedRunnable
  implements Runnable
{
  final SearchDeviceActivity$ConfigDownloadCallback parent;

  SearchDeviceActivity$ConfigDownloadCallback$MergeFailedRunnable(SearchDeviceActivity$ConfigDownloadCallback callback)
  {
    this.parent = callback;
  }
  
  @Override
  public void run()
  {
    this.parent.activity.dismissProgress();
    DeviceUtils.showToast(this.parent.activity.getBaseContext(), this.parent.activity.getString(R.string.msg_25));
  }
}
