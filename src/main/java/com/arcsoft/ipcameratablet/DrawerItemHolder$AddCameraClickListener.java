/*
 * Passes a click on the drawer's add-camera item to the holder's activity by calling
 * openAddCamera; the clicked view is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

class DrawerItemHolder$AddCameraClickListener
  implements View.OnClickListener
{
  final DrawerItemHolder holder;

  DrawerItemHolder$AddCameraClickListener(DrawerItemHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public void onClick(View view)
  {
    this.holder.activity.openAddCamera();
  }
}
