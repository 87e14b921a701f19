/*
 * Handles a camera-add notice for srcId by looking it up on the page: an unknown id posts list
 * refresh code 4, and a known one only refreshes device status.
 */
package com.arcsoft.privarex;

/**
 * Handles an add message: reloads the list for a new camera, else refreshes device status.
 */
class MainPhonePage$EventHandler$CameraAddedRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final String srcId;

  MainPhonePage$EventHandler$CameraAddedRunnable(MainPhonePage$EventHandler listener, String srcId)
  {
    this.listener = listener;
    this.srcId = srcId;
  }
  
  @Override
  public void run()
  {
    // Looking the id up first keeps a repeated add notice from reloading the whole list.
    if (listener.page.findCameraInfo(srcId) == null)
    {
      Logger.info("MainPhonePage", "kmorel process add message sent by xmpp");
      listener.page.postListRefresh(4);
      return;
    }
    listener.page.refreshDeviceStatus();
    Logger.info("MainPhonePage", "received add message sent by xmpp, but camera already exist.");
  }
}
