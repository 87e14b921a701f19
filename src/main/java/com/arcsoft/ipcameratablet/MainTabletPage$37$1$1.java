package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Applies a loaded thumbnail on the UI thread and shows the cache icon only for cached images.
 */
class MainTabletPage$37$1$1
  implements Runnable
{
  final MainTabletPage$37$1 loader;
  final CameraGridItem item;
  final Bitmap bitmap;
  
  MainTabletPage$37$1$1(MainTabletPage$37$1 loader, CameraGridItem item, Bitmap bitmap)
  {
    this.loader = loader;
    this.item = item;
    this.bitmap = bitmap;
  }
  
  public void run()
  {
    this.item.setThumbnail(this.bitmap, ImageView.ScaleType.FIT_XY);
    this.item.loadingView.setVisibility(View.GONE);
    this.item.cacheIcon.setVisibility(this.loader.cached ? 0 : 8);
  }
}
