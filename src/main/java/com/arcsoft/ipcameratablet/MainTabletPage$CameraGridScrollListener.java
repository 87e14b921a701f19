/*
 * Tracks the grid's visible range in the page's pendingStart and pendingEnd fields on every scroll
 * callback and hands that range to the preview task on each scroll-state change.
 */
package com.arcsoft.ipcameratablet;

import android.widget.AbsListView;

/**
 * Keeps the visible row range while scrolling and refreshes it once the scroll state changes.
 */
class MainTabletPage$CameraGridScrollListener
  implements AbsListView.OnScrollListener
{
  final MainTabletPage page;
  
  MainTabletPage$CameraGridScrollListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.page.pendingStart = firstVisibleItem;
    // Last visible index: first 3 with 4 visible gives 6.
    this.page.pendingEnd = (firstVisibleItem + visibleItemCount - 1);
  }
  
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // Uses the last recorded range, so a state change before any onScroll passes whatever values
    // those fields already hold.
    this.page.updateGetDevicePreviewTask(this.page.pendingStart, this.page.pendingEnd);
  }
}
