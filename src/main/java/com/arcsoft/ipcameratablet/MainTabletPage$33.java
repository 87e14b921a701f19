package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Click listener that takes no action.
 */
class MainTabletPage$33
  implements View.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$33(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(View view) {}
}
