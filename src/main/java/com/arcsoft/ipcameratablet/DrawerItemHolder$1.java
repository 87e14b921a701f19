package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerItemHolder$1
  implements View.OnClickListener
{
  final DrawerItemHolder holder;

  DrawerItemHolder$1(DrawerItemHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public void onClick(View view)
  {
    this.holder.activity.openAddCamera();
  }
}
