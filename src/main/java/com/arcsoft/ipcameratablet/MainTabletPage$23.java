package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Moves the paged camera grid forward one page.
 */
class MainTabletPage$23
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$23(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  public void onClick(View paramView)
  {
    this.page.scrollLayout.nextPage();
  }
}
