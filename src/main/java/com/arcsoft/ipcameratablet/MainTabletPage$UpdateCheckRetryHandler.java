/*
 * Handles only what code 12. The list in obj and the page's listCallback are passed to
 * UpdateHelper along with the two flags.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.tasks.UpdateHelper;

import java.util.ArrayList;

/**
 * Routes update-list results (what 12) to UpdateHelper; arg1 and arg2 are read as flags, any
 * positive value meaning true.
 */
class MainTabletPage$UpdateCheckRetryHandler
  extends Handler
{
  final MainTabletPage page;
  
  MainTabletPage$UpdateCheckRetryHandler(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 12: 
      // For arg1 = 1 and arg2 = 0 the flags are true and false; zero and negative values both read
      // as false.
      UpdateHelper.handleUpdateList((ArrayList)msg.obj, this.page.listCallback, msg.arg1 > 0, msg.arg2 > 0);
      return;
    default: 
      super.handleMessage(msg);
      return;
    }
  }
}
