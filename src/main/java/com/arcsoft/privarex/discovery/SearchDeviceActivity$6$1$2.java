package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Shows the msg_25 toast; the caller posts it to the UI thread.
 */
class SearchDeviceActivity$6$1$2
  implements Runnable
{
  final SearchDeviceActivity$6$1 parent;

  SearchDeviceActivity$6$1$2(SearchDeviceActivity$6$1 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    DeviceUtils.showToast(this.parent.parent.activity.getBaseContext(), this.parent.parent.activity.getString(R.string.msg_25));
  }
}
