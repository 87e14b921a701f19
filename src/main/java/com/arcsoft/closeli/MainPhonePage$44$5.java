package com.arcsoft.closeli;

import com.arcsoft.closeli.data.CameraInfo;
import com.arcsoft.closeli.widget2.WidgetProvider;

/**
 * Updates the home-screen widget for one camera.
 */
class MainPhonePage$44$5
  implements Runnable
{
  final MainPhonePage$44 listener;
  final CameraInfo info;

  MainPhonePage$44$5(MainPhonePage$44 listener, CameraInfo info)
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
