/*
 * Captures info at construction and, when run, passes it with the page's activity to
 * WidgetProvider.updateForCamera. The object is read at run time, so changes made to it after
 * construction are included.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget2.WidgetProvider;

/**
 * Updates the home-screen widget for one camera.
 */
class MainPhonePage$EventHandler$WidgetUpdateRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final CameraInfo info;

  MainPhonePage$EventHandler$WidgetUpdateRunnable(MainPhonePage$EventHandler listener, CameraInfo info)
  {
    this.listener = listener;
    this.info = info;
  }
  
  @Override
  public void run()
  {
    WidgetProvider.updateForCamera(listener.page.activity, info);
  }
}
