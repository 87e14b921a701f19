/*
 * Holds the page but handles a click by doing nothing, so the button has no effect.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Click listener that takes no action.
 */
class MainTabletPage$MoreButtonClickListener
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$MoreButtonClickListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(View view) {}
}
