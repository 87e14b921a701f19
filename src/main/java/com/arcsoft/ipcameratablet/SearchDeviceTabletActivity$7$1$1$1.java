package com.arcsoft.ipcameratablet;

class SearchDeviceTabletActivity$7$1$1$1
  implements Runnable
{
  final SearchDeviceTabletActivity$7$1$1 owner;

  SearchDeviceTabletActivity$7$1$1$1(SearchDeviceTabletActivity$7$1$1 owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     owner.owner.parent.activity.dismissProgress();
     owner.owner.parent.activity.gotoNextScreen();
 }
}
