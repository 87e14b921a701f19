/*
 * Last UI-thread step after a successful config upload: it reaches the activity through the chain
 * owner, owner, parent, closes the progress dialog and then moves to the next screen.
 */
package com.arcsoft.ipcameratablet;

class SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable$NextScreenRunnable
  implements Runnable
{
  final SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable owner;

  SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable$NextScreenRunnable(SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable owner)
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
