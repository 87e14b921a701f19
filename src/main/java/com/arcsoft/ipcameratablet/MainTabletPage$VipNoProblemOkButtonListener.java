/*
 * Closes the notice and shows the VIP logo, making the same icon change as the tip's OK button.
 * The app_icon view is found in the activity and cast to FlipImageView on every click.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.talmera.aws.R;
import com.arcsoft.privarex.widget.FlipImageView;

/**
 * Dismisses the dialog and flips the app icon to the VIP logo.
 */
class MainTabletPage$VipNoProblemOkButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  
  MainTabletPage$VipNoProblemOkButtonListener(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    ((FlipImageView)this.page.activity.findViewById(R.id.app_icon)).flipToImage(R.drawable.logo_privarex_vip);
  }
}
