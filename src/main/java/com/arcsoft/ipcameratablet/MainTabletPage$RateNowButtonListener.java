/*
 * Handles the accept choice of a rating prompt, using the camera and preference store captured
 * when the dialog was built.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Accepts rating: reports the status, stores Long.MAX_VALUE under RateInAmazon, then opens the
 * camera's rate URL.
 */
class MainTabletPage$RateNowButtonListener
  implements DialogInterface.OnClickListener
{
  final MainTabletPage page;
  final CameraInfo camera;
  final PreferenceStore preferences;
  
  MainTabletPage$RateNowButtonListener(MainTabletPage page, CameraInfo camera, PreferenceStore preferences)
  {
    this.page = page;
    this.camera = camera;
    this.preferences = preferences;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The report and the preference write happen before the intent, so both are done even if
    // launching the view fails.
    this.page.reportRateStatus(this.camera);
    this.preferences.putLong("RateInAmazon", Long.MAX_VALUE).apply();
    // The page opened is whatever getRateUrl returns for this camera; the system picks the app
    // that handles the view action for that URI.
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.camera.getRateUrl()));
    this.page.activity.startActivity(intent);
  }
}
