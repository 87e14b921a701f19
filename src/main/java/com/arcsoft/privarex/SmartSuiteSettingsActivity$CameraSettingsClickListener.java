/*
 * Click handler that first logs a tracker event and then starts CameraSettingActivity. The
 * activity's srcId is passed under the extra key com.talmera.aws.src.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingActivity;

/**
 * Opens camera settings for this activity's srcId and logs the event.
 */
class SmartSuiteSettingsActivity$CameraSettingsClickListener
  implements View.OnClickListener
{
  final SmartSuiteSettingsActivity activity;

  SmartSuiteSettingsActivity$CameraSettingsClickListener(SmartSuiteSettingsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // The event is logged before the launch, so it is recorded even if startActivity throws.
    IPCamApplication.getTracker().logEvent("1_Video_CameraSettings");
    Intent intent = new Intent(this.activity, CameraSettingActivity.class);
    // srcId is not empty here, because the listener is attached only in that case.
    intent.putExtra("com.talmera.aws.src", this.activity.srcId);
    this.activity.startActivity(intent);
  }
}
