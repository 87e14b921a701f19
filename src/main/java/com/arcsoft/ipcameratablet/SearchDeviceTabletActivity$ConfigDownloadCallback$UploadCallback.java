/*
 * Receives the result of uploading the temp config file built by ConfigDownloadCallback. The temp
 * file is deleted first, whatever the result, so neither path leaves it behind. A zero code moves
 * to the next screen through a new thread and a UI-thread post. Any other code logs an error,
 * closes the progress dialog, posts a toast and still moves to the next screen.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UploadConfigCallback;

import java.io.File;

class SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback
  implements UploadConfigCallback
{
  final SearchDeviceTabletActivity$ConfigDownloadCallback parent;
  final File tempFile;

  SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback(SearchDeviceTabletActivity$ConfigDownloadCallback parent, File tempFile)
  {
    this.parent = parent;
    this.tempFile = tempFile;
  }

  @Override
  public void onUploadResult(int resultCode)
  {
      if (this.tempFile.exists())
          this.tempFile.delete();
      if (resultCode == 0)
          new Thread(new SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$NextScreenPostRunnable(this)).start();
  else
  {
    this.parent.activity.dismissProgress();
    Logger.error("SearchDeviceActivity", "Upload config file failed.");
    this.parent.activity.runOnUiThread(new SearchDeviceTabletActivity$ConfigDownloadCallback$UploadCallback$UploadFailedToastRunnable(this));
    this.parent.activity.gotoNextScreen();
  }
  }
  
}
