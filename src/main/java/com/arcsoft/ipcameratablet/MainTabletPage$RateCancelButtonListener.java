/*
 * Handles the decline choice of a rating prompt for one camera, using the camera and preference
 * store captured at construction.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Declines rating: still reports the rate status and stores Long.MAX_VALUE under RateInAmazon, so
 * any later time comparison against it never passes.
 */
class MainTabletPage$RateCancelButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  final CameraInfo camera;
  final PreferenceStore preferences;
  
  MainTabletPage$RateCancelButtonListener(MainTabletPage page, CameraInfo camera, PreferenceStore preferences)
  {
    this.page = page;
    this.camera = camera;
    this.preferences = preferences;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The status report goes out before the preference write, exactly as it does for the accept
    // button.
    this.page.reportRateStatus(this.camera);
    // Storing the same value as the accept button means this key does not tell declining apart
    // from accepting.
    this.preferences.putLong("RateInAmazon", Long.MAX_VALUE).apply();
  }
}
