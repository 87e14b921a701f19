/*
 * Handles an offline notice for srcId. If the page lists that camera, it is marked offline and the
 * list is scheduled to redraw. The peer layer is told unless the camera is in first use. Its entry
 * is then taken out of the page's TCP buffer cache and released.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.TcpBuffer;

/**
 * Marks a camera offline and releases its cached TCP buffer.
 */
class MainPhonePage$EventHandler$CameraOfflineRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final String srcId;

  MainPhonePage$EventHandler$CameraOfflineRunnable(MainPhonePage$EventHandler listener, String srcId)
  {
    this.listener = listener;
    this.srcId = srcId;
  }
  
  @Override
  public void run()
  {
    CameraInfo info = listener.page.findCameraInfo(srcId);
    // An unlisted camera is ignored, so any cached buffer for its id stays in place.
    if (info != null)
    {
      info.setOnline(false);
      listener.page.scheduleListRefresh();
      if (!info.isFirstUse()) {
        PeerManager.onDeviceOffline(info.getSrcId());
      }
      // Removing before release keeps a released buffer from being found again in the cache.
      TcpBuffer tcpBuffer = (TcpBuffer)listener.page.tcpBufferCache.remove(srcId);
      if (tcpBuffer != null) {
        tcpBuffer.requestRelease(false);
      }
    }
  }
}
