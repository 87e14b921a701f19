/*
 * Forwards each click to the page's scrollLayout; whatever happens at the first page is left to
 * that layout's previousPage.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Moves the paged camera grid back one page.
 */
class MainTabletPage$PreviousPageClickListener
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$PreviousPageClickListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(View view)
  {
    this.page.scrollLayout.previousPage();
  }
}
