/*
 * Receives the outcome of uploading the merged temp.xml. It holds the download callback, which
 * gives it the activity, and the file that was sent. On 0 it hands off to a new thread that ends
 * on the UI thread with the next screen. Any other code logs, posts a toast and still opens the
 * next screen, so both outcomes leave the screen.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UploadConfigCallback;

import java.io.File;

/**
 * Upload callback that deletes the temporary config file before acting on the result.
 */
class SearchDeviceActivity$ConfigDownloadCallback$UploadCallback
  implements UploadConfigCallback
{
  final SearchDeviceActivity$ConfigDownloadCallback parent;
  final File configFile;

  SearchDeviceActivity$ConfigDownloadCallback$UploadCallback(SearchDeviceActivity$ConfigDownloadCallback callback, File configFile)
  {
    this.parent = callback;
    this.configFile = configFile;
  }
  
  @Override
  public void onUploadResult(int result)
  {
    // The file is removed whatever the result, so it never outlives the upload.
    if (this.configFile.exists()) {
      this.configFile.delete();
    }
    // Only 0 counts as success; every other code, negative values included, takes the failure path
    // below.
    if (result == 0)
    {
      new Thread(new SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$SuccessRunnable(this)).start();
      return;
    }
    // These calls run on the callback's thread, while only the toast is posted to the UI thread.
    this.parent.activity.dismissProgress();
    Logger.error("SearchDeviceActivity", "Upload config file failed.");
    this.parent.activity.runOnUiThread(new SearchDeviceActivity$ConfigDownloadCallback$UploadCallback$FailureToastRunnable(this));
    this.parent.activity.openNextScreen();
  }
}
