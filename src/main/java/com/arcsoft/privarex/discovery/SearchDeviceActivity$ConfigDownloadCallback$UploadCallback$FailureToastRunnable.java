/*
 * Posted by the upload callback when the upload result is not 0. It reaches the activity through
 * two parent links and only shows the msg_25 toast, because the upload callback itself closes the
 * progress indicator and opens the next screen.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Shows the msg_25 toast; the caller posts it to the UI thread.
 */
class SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$FailureToastRunnable
  implements Runnable
{
  final SearchDeviceActivity$ConfigDownloadCallback$UploadCallback parent;

  SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$FailureToastRunnable(SearchDeviceActivity$ConfigDownloadCallback$UploadCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    DeviceUtils.showToast(this.parent.parent.activity.getBaseContext(), this.parent.parent.activity.getString(R.string.msg_25));
  }
}
