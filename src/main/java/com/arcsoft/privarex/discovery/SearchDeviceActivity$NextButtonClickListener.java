/*
 * Dispatches the activity's main button on the activity's stage field, 1001 to 1004; any other
 * value does nothing. Stages 1001 to 1003 share one pattern: show progress with msg_22, then start
 * a login through UserSession with a stage-specific callback when loginState is 0 or 2, or call
 * fetchDeviceList directly for any other loginState. If login cannot start, progress is dismissed,
 * msg_25 is shown and the flow still moves on to the next screen. Stage 1004 records the
 * add-camera analytics step and then branches on whether devices were found and whether the peer
 * session is logged in.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Main button handler that moves the setup flow forward according to the current stage.
 */
class SearchDeviceActivity$NextButtonClickListener
  implements View.OnClickListener
{
  /**
   * The owning activity; every branch reads and writes its fields directly, so the listener keeps
   * no state itself.
   */
  final SearchDeviceActivity activity;

  SearchDeviceActivity$NextButtonClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    switch (this.activity.stage)
    {
    default: 
      return;
    case 1001: 
      // Any one of the three settings skips the cloud login in this stage, with getSdkType() of 2
      // counting as such a mode.
      if ((AppConfig.skipCloudLogin) || (AppConfig.offlineMode) || (AppConfig.appMode.getSdkType() == 2))
      {
        if (this.activity.wifiItems.size() > 0) {
          // The time zone task starts only when at least one device was found; it gets this
          // listener so it can reach the activity.
          new SearchDeviceActivity$NextButtonClickListener$FirstDeviceTimeZoneTask(this).execute((Void[]) null);
        }
        this.activity.switchStage(this.activity.stage);
        return;
      }
      this.activity.showProgress(null, this.activity.getString(R.string.msg_22));
      // loginState 0 or 2 starts a new login; any other value goes straight to fetchDeviceList
      // without logging in again.
      if ((UserSession.loginState == 0) || (UserSession.loginState == 2))
      {
        // A false return means the login did not start, and that case is handled right here, apart
        // from the callback.
        if (!UserSession.login(this.activity, this.activity.username, this.activity.password, this.activity.cloudToken, this.activity.unifiedId, new SearchDeviceActivity$NextButtonClickListener$SearchStageLoginCallback(this)))
        {
          this.activity.dismissProgress();
          DeviceUtils.showToast(this.activity.getBaseContext(), this.activity.getString(R.string.msg_25));
          this.activity.openNextScreen();
        }
      }
      else {
        this.activity.fetchDeviceList();
      }
      break;
    case 1002: 
      // Unlike stage 1001, skipCloudLogin is not checked here; only offline mode and mode 2 skip
      // the login.
      if ((!AppConfig.offlineMode) && (AppConfig.appMode.getSdkType() != 2))
      {
        this.activity.showProgress(null, this.activity.getString(R.string.msg_22));
        if ((UserSession.loginState == 0) || (UserSession.loginState == 2)) {
          // A login that fails to start is handled the same way as in stage 1001.
          if (!UserSession.login(this.activity, this.activity.username, this.activity.password, this.activity.cloudToken, this.activity.unifiedId, new SearchDeviceActivity$NextButtonClickListener$WifiListStageLoginCallback(this)))
          {
            this.activity.dismissProgress();
            DeviceUtils.showToast(this.activity.getBaseContext(), this.activity.getString(R.string.msg_25));
            this.activity.openNextScreen();
          }
        } else {
          this.activity.fetchDeviceList();
        }
      }
      else
      {
        this.activity.switchStage(this.activity.stage);
        return;
      }
      break;
    case 1003: 
      // With changeStorage set, the button only closes the screen, and a tap after finishing has
      // begun falls through to break and does nothing.
      if (this.activity.changeStorage)
      {
        // The finishing flag makes repeated taps call finish() only once.
        if (!this.activity.finishing)
        {
          this.activity.finishing = true;
          this.activity.finish();
          return;
        }
      }
      else
      {
        this.activity.showProgress(null, this.activity.getString(R.string.msg_22));
        if ((UserSession.loginState == 0) || (UserSession.loginState == 2)) {
          // This is the same login pattern as in the other stages, with the storage-stage callback
          // receiving the result.
          if (!UserSession.login(this.activity, this.activity.username, this.activity.password, this.activity.cloudToken, this.activity.unifiedId, new SearchDeviceActivity$NextButtonClickListener$StorageStageLoginCallback(this)))
          {
            this.activity.dismissProgress();
            DeviceUtils.showToast(this.activity.getBaseContext(), this.activity.getString(R.string.msg_25));
            this.activity.openNextScreen();
          }
        } else {
          this.activity.fetchDeviceList();
        }
      }
      break;
    case 1004: 
      EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step1);
      if (this.activity.wifiItems.size() > 0)
      {
        // With devices found, the session's readiness decides between a refresh and a login
        // followed by a save.
        if (PeerManager.isLoggedIn())
        {
          this.activity.refreshDevices();
          return;
        }
        this.activity.loginAndSave();
        return;
      }
      // With no devices found, the flow skips straight to the next screen.
      this.activity.openNextScreen();
    }
  }
}
