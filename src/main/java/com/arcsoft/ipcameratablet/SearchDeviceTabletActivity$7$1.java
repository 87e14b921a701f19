package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UploadConfigCallback;

import java.io.File;

class SearchDeviceTabletActivity$7$1
  implements UploadConfigCallback
{
  final SearchDeviceTabletActivity$7 parent;
  final File tempFile;

  SearchDeviceTabletActivity$7$1(SearchDeviceTabletActivity$7 parent, File tempFile)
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
          new Thread(new SearchDeviceTabletActivity$7$1$1(this)).start();
  else
  {
    this.parent.activity.dismissProgress();
    Logger.error("SearchDeviceActivity", "Upload config file failed.");
    this.parent.activity.runOnUiThread(new SearchDeviceTabletActivity$7$1$2(this));
    this.parent.activity.gotoNextScreen();
  }
  }
  
}
