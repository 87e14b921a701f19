/*
 * Runs on whatever handler the loader posts it to, so the grid item's views change on that
 * handler's thread. It captures the loader, to read its cached flag, along with the target item
 * and the decoded bitmap.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Applies a loaded thumbnail on the UI thread and shows the cache icon only for cached images.
 */
class MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable$ThumbnailShowRunnable
  implements Runnable
{
  final MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable loader;
  final CameraGridItem item;
  final Bitmap bitmap;
  
  MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable$ThumbnailShowRunnable(MainTabletPage$MainPageBroadcastReceiver$PreviewLoadRunnable loader, CameraGridItem item, Bitmap bitmap)
  {
    this.loader = loader;
    this.item = item;
    this.bitmap = bitmap;
  }
  
  public void run()
  {
    this.item.setThumbnail(this.bitmap, ImageView.ScaleType.FIT_XY);
    this.item.loadingView.setVisibility(View.GONE);
    // 0 and 8 are View.VISIBLE and View.GONE, so the icon shows only when the loader's cached flag
    // is true.
    this.item.cacheIcon.setVisibility(this.loader.cached ? 0 : 8);
  }
}
