/*
 * Turns a thumbnail file on disk into a bitmap for one camera. It finds the camera through the
 * page reached via the receiver and decodes the file under the cache lock. It then stores the
 * bitmap and the cached flag on the first entry whose source id matches. Only the view changes are
 * posted, as a ThumbnailShowRunnable, to the page's uiHandler; the file work stays in run.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.CacheFileUtils;
import com.arcsoft.common.BitmapLoader;

import java.io.File;
import java.util.Iterator;

/**
 * Loads a camera's thumbnail file in the background and attaches it to the matching entry.
 */
class MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable
  implements Runnable
{
  final MainPageBroadcastReceiver owner;
  final String path;
  final String cameraId;
  /**
   * Stored on the camera as its favorite flag and read by ThumbnailShowRunnable to decide whether
   * the cache icon shows.
   */
  final boolean cached;
  
  MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable(MainPageBroadcastReceiver owner, String path, String cameraId, boolean cached)
  {
    this.owner = owner;
    this.path = path;
    this.cameraId = cameraId;
    this.cached = cached;
  }
  
  public void run()
  {
    File file = new File(this.path);
    CameraInfo cameraInfo = this.owner.owner.getCameraInfo(this.cameraId);
    // Nothing is done when the camera is gone or the file does not exist.
    if ((cameraInfo != null) && (file.exists()))
    {
      // Holds the file lock only for the decode so the cache cannot change the file while it is
      // read.
      CacheFileUtils.lock(this.path);
      Bitmap bitmap = BitmapLoader.loadBitmap(this.owner.owner.activity, this.path);
      CacheFileUtils.unlock(this.path);
      // A file that decodes to null ends the run with no change.
      if (bitmap != null)
      {
        Iterator iterator = this.owner.owner.cameraItems.iterator();
        CameraEntry entry;
        // Walks cameraItems until a source id matches, ignoring case; when none matches, the run
        // returns without storing the bitmap.
        do
        {
          if (!iterator.hasNext()) {
            return;
          }
          entry = (CameraEntry)iterator.next();
        } while (!entry.camera.getSrcId().equalsIgnoreCase(cameraInfo.getSrcId()));
        // Only the first matching entry is updated, and the match uses cameraInfo's id rather than
        // cameraId directly.
        entry.camera.setPreview(bitmap);
        entry.camera.setFavorite(this.cached);
        CameraGridItem gridItem = entry.cameraItem;
        // Views are updated only when the entry is bound to a grid item and is available, and the
        // update is posted to the UI thread.
        if ((gridItem != null) && (entry.isAvailable())) {
          this.owner.owner.uiHandler.post(new MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable$ThumbnailShowRunnable(this, gridItem, bitmap));
        }
      }
    }
  }
}
