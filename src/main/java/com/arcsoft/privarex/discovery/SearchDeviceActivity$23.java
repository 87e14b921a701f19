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
class SearchDeviceActivity$23
  implements AdapterView.OnItemClickListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$23(SearchDeviceActivity paramSearchDeviceActivity)
  {
    this.activity = paramSearchDeviceActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    switch (this.activity.stage)
    {
    default: 
      return;
    case 1001: 
      // Position 0 is the list header, so valid rows are 1..size and map to index paramInt - 1.
      if ((paramInt <= this.activity.wifiItems.size()) && (paramInt >= 1))
      {
        DeviceItem localDeviceItem = (DeviceItem)this.activity.wifiItems.get(paramInt - 1);
        if (localDeviceItem != null)
        {
          // When cloud login is skipped, the app is offline or mode 2 is active, the time zone
          // task runs and the stage advances without any login.
          if ((AppConfig.skipCloudLogin) || (AppConfig.offlineMode) || (AppConfig.appMode.getSdkType() == 2))
          {
            if (this.activity.wifiItems.size() > 0) {
              new SearchDeviceActivity$23$1(this, localDeviceItem).execute((Void[]) null);
            }
            this.activity.switchStage(this.activity.stage);
            return;
          }
          this.activity.showProgress(null, this.activity.getString(R.string.msg_22));
          // Login is only started for session states 0 and 2; any other state goes straight to
          // fetching the device list.
          if ((UserSession.loginState == 0) || (UserSession.loginState == 2))
          {
            if (!UserSession.login(this.activity, this.activity.username, this.activity.password, this.activity.cloudToken, this.activity.unifiedId, new SearchDeviceActivity$23$2(this)))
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
      if ((paramInt >= 1) && (paramInt <= this.activity.networkInfos.size()))
      {
        WifiSignalInfo localWifiSignalInfo = (WifiSignalInfo)this.activity.networkInfos.get(paramInt - 1);
        if (localWifiSignalInfo != null)
        {
          // The last row gets its ssid cleared before it is passed on, so it is handled
          // differently from a scanned network.
          if (paramInt == this.activity.networkInfos.size()) {
            localWifiSignalInfo.ssid = "";
          }
          this.activity.showWifiConnectDialog(localWifiSignalInfo);
        }
      }
      return;
    }
  }
}
