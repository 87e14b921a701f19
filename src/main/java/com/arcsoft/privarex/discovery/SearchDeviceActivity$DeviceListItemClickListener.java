/*
 * Routes list taps by the activity's stage. In stage 1001 a tapped device takes one of three
 * paths: it starts the time zone task and advances the stage directly, or it goes through cloud
 * login, or it goes straight to fetchDeviceList when the session state is neither 0 nor 2. In
 * stage 1002 a tapped network opens the password dialog. Taps in every other stage are ignored.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.widget.AdapterView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Handles taps in the list; behaviour depends on the activity's current stage (1001 devices, 1002
 * networks).
 */
class SearchDeviceActivity$DeviceListItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$DeviceListItemClickListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    switch (this.activity.stage)
    {
    default: 
      return;
    case 1001: 
      // Position 0 is the list header, so valid rows are 1..size and map to index position - 1.
      if ((position <= this.activity.wifiItems.size()) && (position >= 1))
      {
        // Example: with three devices, position 3 reads index 2, while position 4 fails the check
        // above and is ignored.
        DeviceItem device = this.activity.wifiItems.get(position - 1);
        if (device != null)
        {
          // When cloud login is skipped, the app is offline or mode 2 is active, the time zone
          // task runs and the stage advances without any login.
          if ((AppConfig.skipCloudLogin) || (AppConfig.offlineMode) || (AppConfig.appMode.getSdkType() == 2))
          {
            // Always true here, because the bounds check above requires at least one item.
            if (this.activity.wifiItems.size() > 0) {
              new SearchDeviceActivity$DeviceListItemClickListener$TappedDeviceTimeZoneTask(this, device).execute((Void[]) null);
            }
            // Passes the current stage value, 1001, to switchStage.
            this.activity.switchStage(this.activity.stage);
            return;
          }
          this.activity.showProgress(null, this.activity.getString(R.string.msg_22));
          // Login is only started for session states 0 and 2; any other state goes straight to
          // fetching the device list.
          if ((UserSession.loginState == 0) || (UserSession.loginState == 2))
          {
            // login returns false when it cannot start. That path shows msg_25 and still opens the
            // next screen, while a login that starts reports through LoginResultCallback.
            if (!UserSession.login(this.activity, this.activity.username, this.activity.password, this.activity.cloudToken, this.activity.unifiedId, new SearchDeviceActivity$DeviceListItemClickListener$LoginResultCallback(this)))
            {
              this.activity.dismissProgress();
              DeviceUtils.showToast(this.activity.getBaseContext(), this.activity.getString(R.string.msg_25));
              this.activity.openNextScreen();
            }
          }
          else {
            this.activity.fetchDeviceList();
          }
        }
      }
      return;
    case 1002: 
      // Position 0 is the list header
      if ((position >= 1) && (position <= this.activity.networkInfos.size()))
      {
        WifiSignalInfo network = this.activity.networkInfos.get(position - 1);
        if (network != null)
        {
          // The last row gets its ssid cleared before it is passed on, so it is handled
          // differently from a scanned network.
          if (position == this.activity.networkInfos.size()) {
            // This writes into the shared WifiSignalInfo, so the empty ssid stays on that list
            // entry after the dialog closes.
            network.ssid = "";
          }
          this.activity.showWifiConnectDialog(network);
        }
      }
      return;
    }
  }
}
