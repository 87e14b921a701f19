package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerItemHolder$1
  implements View.OnClickListener
{
  final DrawerItemHolder holder;

  DrawerItemHolder$1(DrawerItemHolder paramDrawerItemHolder)
  {
    holder = paramDrawerItemHolder;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.holder.activity.openAddCamera();
  }
}
