package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$7$1$2
  implements Runnable
{
  final SearchDeviceTabletActivity$7$1 owner;

  SearchDeviceTabletActivity$7$1$2(SearchDeviceTabletActivity$7$1 owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     DeviceUtils.showToast(owner.parent.activity.getBaseContext(), owner.parent.activity.getString(R.string.msg_25));
 }
}
