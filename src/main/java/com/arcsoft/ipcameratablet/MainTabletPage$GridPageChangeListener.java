/*
 * Reacts to the paged grid moving to another page by showing that page and restarting the preview
 * task.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.ipcameratablet.widget.ExportListener;

/**
 * Records the new page, then refreshes starting from a 0..0 range.
 */
class MainTabletPage$GridPageChangeListener
  implements ExportListener
{
  final MainTabletPage page;
  
  MainTabletPage$GridPageChangeListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  @Override
  public void onPageChanged(int pageIndex)
  {
    this.page.showPage(pageIndex);
    // Passes a fixed 0..0 range instead of the scroll listener's pending values.
    this.page.updateGetDevicePreviewTask(0, 0);
  }
}
