package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.tasks.UpdateHelper;

import java.util.ArrayList;

/**
 * Routes update-list results (what 12) to UpdateHelper; arg1 and arg2 are read as flags, any
 * positive value meaning true.
 */
class MainTabletPage$1
  extends Handler
{
  final MainTabletPage page;
  
  MainTabletPage$1(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 12: 
      UpdateHelper.handleUpdateList((ArrayList)paramMessage.obj, this.page.listCallback, paramMessage.arg1 > 0, paramMessage.arg2 > 0);
      return;
    default: 
      super.handleMessage(paramMessage);
      return;
    }
  }
}
