/*
 * Forwards each click to the page's scrollLayout; any limit at the last page is left to that
 * layout.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Moves the paged camera grid forward one page.
 */
class MainTabletPage$NextPageClickListener
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$NextPageClickListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(View view)
  {
    this.page.scrollLayout.nextPage();
  }
}
