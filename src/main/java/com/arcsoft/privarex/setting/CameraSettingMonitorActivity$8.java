package com.arcsoft.privarex.setting;

import android.os.AsyncTask;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.Profile;

/**
 * Fetches the device's current settings off the main thread, then fills the auto-recover label
 * from them.
 */
class CameraSettingMonitorActivity$8 extends AsyncTask<Void, Void, Profile>
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$8(CameraSettingMonitorActivity paramCameraSettingMonitorActivity)
  {
    this.activity = paramCameraSettingMonitorActivity;
  }

  @Override
  protected Profile doInBackground(Void... paramArrayOfVoid)
  {
    Profile localProfile;
    try
    {
      localProfile = PurchaseManager.getCurrentSettingByDevice(this.activity.cameraInfo.getSrcId(), this.activity.cameraInfo.getDid());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any fetch failure becomes null, which onPostExecute shows as a load failure.
      localProfile = null;
    }
    return localProfile;
  }

  @Override
  protected void onPostExecute(Profile paramProfile)
  {
    // Tracked before the null check, so it fires on failure too.
    EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step2);
    this.activity.dismissProgressDialog();
    if (paramProfile == null)
    {
      this.activity.showLoadFailed();
      return;
    }
    this.activity.profile = paramProfile;
    if (paramProfile.cDeviceLensPTZ.status)
    {
      // A time of 0 means the default of 30 seconds
      int j = this.activity.profile.cDeviceLensPTZ.time == 0 ? 30 : this.activity.profile.cDeviceLensPTZ.time;
      String str = String.format("%s %s", this.activity.getString(R.string.setting_auot_recover_monitor_location), String.valueOf(j) + "s");
      this.activity.recoverTextView.setText(str);
      return;
    }
    // Recovery off shows the first option, which the PTZ result listener compares against.
    this.activity.recoverTextView.setText(this.activity.recoverOptions[0]);
  }
}
