/*
 * Runs on a new thread started by the upload callback and only posts NextScreenRunnable to the
 * activity's UI thread, so the dismiss and the screen change happen there and not on that thread.
 */
package com.arcsoft.ipcameratablet;

class SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable
  implements Runnable
{
  final SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback owner;

  SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable(SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback owner)
  {
    this.owner = owner;
  }

 @Override
 public void run()
 {
     this.owner.parent.activity.runOnUiThread(new SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable$NextScreenRunnable(this));
 }
}
