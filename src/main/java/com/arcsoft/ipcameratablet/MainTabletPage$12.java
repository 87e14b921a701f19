package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Moves the paged camera grid back one page.
 */
class MainTabletPage$12
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$12(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(View paramView)
  {
    this.page.scrollLayout.previousPage();
  }
}
