/*
 * Runs on the UI thread after a failed config download, posted by the download callback's else
 * branch. It reaches the activity through the stored callback, closes the progress indicator and
 * shows the msg_25 toast.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Shown when the config download fails: hides the progress indicator and shows a failure message.
 */
class SearchDeviceActivity$ConfigDownloadCallback$DownloadFailedRunnable
  implements Runnable
{
  final SearchDeviceActivity$ConfigDownloadCallback callback;

  SearchDeviceActivity$ConfigDownloadCallback$DownloadFailedRunnable(SearchDeviceActivity$ConfigDownloadCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    // Reached through the callback's activity field, so this needs no reference of its own.
    this.callback.activity.dismissProgress();
    DeviceUtils.showToast(this.callback.activity.getBaseContext(), this.callback.activity.getString(R.string.msg_25));
  }
}
