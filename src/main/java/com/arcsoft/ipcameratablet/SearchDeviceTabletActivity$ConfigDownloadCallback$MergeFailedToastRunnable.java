/*
 * Posted to the UI thread when reading or rewriting the downloaded device config throws; it closes
 * the progress dialog and shows the same msg_25 toast as a failed download.
 */
package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$ConfigDownloadCallback$MergeFailedToastRunnable
  implements Runnable
{
  final SearchDeviceTabletActivity$ConfigDownloadCallback owner;

  SearchDeviceTabletActivity$ConfigDownloadCallback$MergeFailedToastRunnable(SearchDeviceTabletActivity$ConfigDownloadCallback owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     this.owner.activity.dismissProgress();
     DeviceUtils.showToast(this.owner.activity.getBaseContext(), this.owner.activity.getString(R.string.msg_25));
 }
}
