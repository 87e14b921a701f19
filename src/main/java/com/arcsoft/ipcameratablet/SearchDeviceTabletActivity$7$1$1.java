package com.arcsoft.ipcameratablet;

class SearchDeviceTabletActivity$7$1$1
  implements Runnable
{
  final SearchDeviceTabletActivity$7$1 owner;

  SearchDeviceTabletActivity$7$1$1(SearchDeviceTabletActivity$7$1 owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     this.owner.parent.activity.runOnUiThread(new SearchDeviceTabletActivity$7$1$1$1(this));
 }
}
