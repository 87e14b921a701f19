/*
 * Last step of a successful upload. The success runnable posts it to the UI thread, and it walks
 * three parent links back to the activity, where it closes the progress indicator before opening
 * the next screen.
 */
package com.arcsoft.privarex.discovery;

/**
 * Hides progress and opens the next screen on the UI thread.
 */
class SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable$NextScreenRunnable
  implements Runnable
{
  final SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable parent;

  SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable$NextScreenRunnable(SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void run()
  {
    this.parent.parent.parent.activity.dismissProgress();
    this.parent.parent.parent.activity.openNextScreen();
  }
}
