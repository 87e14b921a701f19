package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.FlipImageView;

/**
 * Hides the tip view and flips the app icon to the VIP logo.
 */
class MainTabletPage$31
  implements View.OnClickListener
{
  final MainTabletPage page;
  final View tipView;
  
  MainTabletPage$31(MainTabletPage paramMainTabletPage, View paramView)
  {
    this.page = paramMainTabletPage;
    this.tipView = paramView;
  }
  
  public void onClick(View paramView)
  {
    this.tipView.setVisibility(8);
    ((FlipImageView)this.page.activity.findViewById(R.id.app_icon)).flipToImage(R.drawable.logo_privarex_vip);
  }
}
