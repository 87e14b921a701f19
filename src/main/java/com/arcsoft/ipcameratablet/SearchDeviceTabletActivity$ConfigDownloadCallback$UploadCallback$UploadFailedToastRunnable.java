/*
 * Posted to the UI thread when the config upload reports a nonzero result; unlike the download and
 * merge failure runnables it only shows the msg_25 toast, because the upload callback has already
 * dismissed the progress dialog.
 */
package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$UploadFailedToastRunnable
  implements Runnable
{
  final SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback owner;

  SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$UploadFailedToastRunnable(SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     DeviceUtils.showToast(owner.parent.activity.getBaseContext(), owner.parent.activity.getString(R.string.msg_25));
 }
}
