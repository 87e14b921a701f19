/*
 * Any exception from PurchaseManager.getCurrentSettingByDevice becomes a null profile, which
 * onPostExecute reports through showLoadFailed after dismissing the progress dialog. A loaded
 * profile is kept on the activity, and its PTZ status decides whether the label shows the return
 * time or the first recover option.
 */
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
 * and time from them.
 */
class CameraSettingMonitorActivity$LoadSettingsTask extends AsyncTask<Void, Void, Profile>
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$LoadSettingsTask(CameraSettingMonitorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Profile doInBackground(Void... params)
  {
    Profile profile;
    try
    {
      profile = PurchaseManager.getCurrentSettingByDevice(this.activity.cameraInfo.getSrcId(), this.activity.cameraInfo.getDid());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      profile = null;
    }
    return profile;
  }

  @Override
  protected void onPostExecute(Profile profile)
  {
    // Tracked before the null check, so failed loads are logged as well.
    EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step2);
    this.activity.dismissProgressDialog();
    if (profile == null)
    {
      this.activity.showLoadFailed();
      return;
    }
    this.activity.profile = profile;
    if (profile.cDeviceLensPTZ.status)
    {
      // A time of 0 means the default of 30 seconds
      int seconds = this.activity.profile.cDeviceLensPTZ.time == 0 ? 30 : this.activity.profile.cDeviceLensPTZ.time;
      // With a time of 45 the label ends in "45s"; with 0 it ends in "30s".
      String label = String.format("%s %s", this.activity.getString(R.string.setting_auot_recover_monitor_location), String.valueOf(seconds) + "s");
      this.activity.recoverTextView.setText(label);
      // The spinner shows the loaded time too, as saving reads the time from it.
      for (int i = 0; i < this.activity.timePicker.getCount(); i++)
      {
        // Items are matched by text such as "30s"; when nothing matches, the spinner keeps its
        // current selection.
        if (this.activity.timePicker.getItemAtPosition(i).equals(String.valueOf(seconds) + "s"))
        {
          this.activity.timePicker.setSelection(i);
        }
      }
      return;
    }
    // With PTZ status off, the label shows the first entry of recoverOptions.
    this.activity.recoverTextView.setText(this.activity.recoverOptions[0]);
  }
}
