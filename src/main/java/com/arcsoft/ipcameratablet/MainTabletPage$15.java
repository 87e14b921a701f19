package com.arcsoft.ipcameratablet;

import android.widget.AbsListView;

/**
 * Keeps the visible row range while scrolling and refreshes it once the scroll state changes.
 */
class MainTabletPage$15
  implements AbsListView.OnScrollListener
{
  final MainTabletPage page;
  
  MainTabletPage$15(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    this.page.pendingStart = paramInt1;
    // Last visible index: first 3 with 4 visible gives 6.
    this.page.pendingEnd = (paramInt1 + paramInt2 - 1);
  }
  
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    this.page.updateGetDevicePreviewTask(this.page.pendingStart, this.page.pendingEnd);
  }
}
