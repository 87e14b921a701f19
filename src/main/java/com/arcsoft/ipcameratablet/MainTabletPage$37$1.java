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
class MainTabletPage$37$1
  implements Runnable
{
  final MainPageBroadcastReceiver owner;
  final String path;
  final String cameraId;
  final boolean cached;
  
  MainTabletPage$37$1(MainPageBroadcastReceiver paramOwner, String paramString1, String paramString2, boolean paramBoolean)
  {
    this.owner = paramOwner;
    this.path = paramString1;
    this.cameraId = paramString2;
    this.cached = paramBoolean;
  }
  
  public void run()
  {
    File localFile = new File(this.path);
    CameraInfo localCameraInfo = this.owner.owner.getCameraInfo(this.cameraId);
    // Nothing is done when the camera is gone or the file does not exist.
    if ((localCameraInfo != null) && (localFile.exists()))
    {
      // Holds the file lock only for the decode so the cache cannot change the file while it is
      // read.
      CacheFileUtils.lock(this.path);
      Bitmap localBitmap = BitmapLoader.loadBitmap(this.owner.owner.activity, this.path);
      CacheFileUtils.unlock(this.path);
      if (localBitmap != null)
      {
        Iterator localIterator = this.owner.owner.cameraItems.iterator();
        CameraEntry localCameraEntry;
        do
        {
          if (!localIterator.hasNext()) {
            return;
          }
          localCameraEntry = (CameraEntry)localIterator.next();
        } while (!localCameraEntry.camera.getSrcId().equalsIgnoreCase(localCameraInfo.getSrcId()));
        localCameraEntry.camera.setPreview(localBitmap);
        localCameraEntry.camera.setFavorite(this.cached);
        CameraGridItem localCameraGridItem = localCameraEntry.cameraItem;
        // Views are updated only when the entry is bound to a grid item and is available, and the
        // update is posted to the UI thread.
        if ((localCameraGridItem != null) && (localCameraEntry.isAvailable())) {
          this.owner.owner.uiHandler.post(new MainTabletPage$37$1$1(this, localCameraGridItem, localBitmap));
        }
      }
    }
  }
}
