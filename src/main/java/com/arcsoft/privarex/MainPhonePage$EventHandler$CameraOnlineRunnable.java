/*
 * Handles an online notice for srcId. A listed camera is marked online, its preview and thumbnail
 * are requested, the list redraws and the peer layer is told. An unlisted camera triggers a list
 * reload only once resumeCheck is set, which the full load task does after merging.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;

/**
 * Marks a camera online and refreshes its preview, or requests a list reload if it is not listed
 * yet.
 */
class MainPhonePage$EventHandler$CameraOnlineRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final String srcId;

  MainPhonePage$EventHandler$CameraOnlineRunnable(MainPhonePage$EventHandler listener, String srcId)
  {
    this.listener = listener;
    this.srcId = srcId;
  }
  
  @Override
  public void run()
  {
    CameraInfo info = listener.page.findCameraInfo(srcId);
    if (info != null)
    {
      Logger.info("MainPhonePage", "camera found in list and update status");
      info.setOnline(true);
      // A pending status reset (message 9) makes the preview request here redundant.
      if (!listener.page.mainHandler.hasMessages(9)) {
        info.requestPreview(listener.page.activity);
      }
      // The thumbnail request goes out even when the direct preview request above was skipped.
      listener.page.previewManager.requestPreview(info, info.getThumbnailUrl());
      listener.page.scheduleListRefresh();
      if (!info.isFirstUse()) {
        PeerManager.onDeviceOnline(srcId);
      }
      // A set motion-detect flag is cleared once the camera reports online.
      if (info.isMotionDetect()) {
        info.setMotionDetect(false);
      }
    }
    else if (listener.page.resumeCheck)
    {
      Logger.info("MainPhonePage", "process add message because camera is now online");
      listener.page.postListRefresh(4);
    }
    else
    {
      Logger.info("MainPhonePage", "camera online message is skipped, still getting camera list");
    }
  }
}
