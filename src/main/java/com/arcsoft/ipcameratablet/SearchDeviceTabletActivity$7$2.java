package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class SearchDeviceTabletActivity$7$2
  implements Runnable
{
  final SearchDeviceTabletActivity$7 owner;

  SearchDeviceTabletActivity$7$2(SearchDeviceTabletActivity$7 owner)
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
