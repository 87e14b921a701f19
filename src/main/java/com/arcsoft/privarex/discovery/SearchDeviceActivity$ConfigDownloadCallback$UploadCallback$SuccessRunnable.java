/*
 * Started on a new thread by the upload callback when the upload returns 0. Its only work is to
 * post the next-screen runnable to the activity's UI thread, passing itself so that runnable can
 * reach the activity.
 */
package com.arcsoft.privarex.discovery;

/**
 * Passes the final step to the UI thread via runOnUiThread.
 */
class SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable
  implements Runnable
{
  final SearchDeviceActivity$ConfigDownloadCallback$UploadCallback parent;

  SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable(SearchDeviceActivity$ConfigDownloadCallback$UploadCallback parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.parent.activity.runOnUiThread(new SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable$NextScreenRunnable(this));
  }
}
