package com.arcsoft.ipcameratablet;

import com.arcsoft.ipcameratablet.widget.ExportListener;

/**
 * Records the new page, then refreshes starting from a 0..0 range.
 */
class MainTabletPage$16
  implements ExportListener
{
  final MainTabletPage page;
  
  MainTabletPage$16(MainTabletPage page)
  {
    this.page = page;
  }
  
  @Override
  public void onPageChanged(int pageIndex)
  {
    this.page.showPage(pageIndex);
    this.page.updateGetDevicePreviewTask(0, 0);
  }
}
