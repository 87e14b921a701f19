package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Moves the paged camera grid back one page.
 */
class MainTabletPage$12
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$12(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(View view)
  {
    this.page.scrollLayout.previousPage();
  }
}
