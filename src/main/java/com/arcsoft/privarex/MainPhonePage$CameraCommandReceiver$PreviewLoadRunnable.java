/*
 * Built by the camera receiver for a successful preview broadcast and posted to the page's UI
 * handler. Run does the whole load synchronously on that thread: it decodes the cached file while
 * holding the file lock, then on success stores the bitmap and the cache flag on the CameraInfo
 * and asks the page to refresh.
 */
package com.arcsoft.privarex;

import android.graphics.Bitmap;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.CacheFileUtils;
import com.arcsoft.common.BitmapLoader;

/**
 * Loads a cached preview bitmap and attaches it to its camera entry.
 */
class MainPhonePage$CameraCommandReceiver$PreviewLoadRunnable
  implements Runnable
{
  final MainPhonePage$CameraCommandReceiver receiver;
  final String path;
  final CameraInfo info;
  final boolean thumbnailCache;

  MainPhonePage$CameraCommandReceiver$PreviewLoadRunnable(MainPhonePage$CameraCommandReceiver receiver, String path, CameraInfo info, boolean thumbnailCache)
  {
    this.receiver = receiver;
    this.path = path;
    this.info = info;
    this.thumbnailCache = thumbnailCache;
  }
  
  @Override
  public void run()
  {
    // The cache file is locked only for the load, so no writer replaces it mid-read.
    CacheFileUtils.lock(path);
    Bitmap bitmap = BitmapLoader.loadBitmap(receiver.page.activity, path);
    CacheFileUtils.unlock(path);
    // A failed load leaves the old thumbnail and does not refresh the list.
    if (bitmap != null)
    {
      info.setPreview(bitmap);
      // Records whether this bitmap came from the thumbnail cache, as the broadcast's extra said.
      info.setThumbnailCached(thumbnailCache);
      receiver.page.scheduleListRefresh();
    }
  }
}
