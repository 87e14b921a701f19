/*
 * Handles the confirm click of the VIP tip. The tip view captured at construction is hidden, not
 * removed from its parent.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.FlipImageView;

/**
 * Hides the tip view and flips the app icon to the VIP logo.
 */
class MainTabletPage$VipAreaOkClickListener
  implements View.OnClickListener
{
  final MainTabletPage page;
  final View tipView;
  
  MainTabletPage$VipAreaOkClickListener(MainTabletPage page, View tipView)
  {
    this.page = page;
    this.tipView = tipView;
  }
  
  public void onClick(View view)
  {
    // GONE also frees the tip's layout space. app_icon is looked up in the activity on every click
    // and cast to FlipImageView.
    this.tipView.setVisibility(View.GONE);
    ((FlipImageView)this.page.activity.findViewById(R.id.app_icon)).flipToImage(R.drawable.logo_privarex_vip);
  }
}
