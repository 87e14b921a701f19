/*
 * Runs when the user confirms the Wi-Fi password dialog. It checks the entered SSID and the
 * password confirmation through the ShowCallback and reopens the dialog if either fails. It then
 * clears the found devices, moves the connected mark from the old network to the chosen one and
 * records its bssid. Last, it shows a connecting message and, for each found device, starts a
 * thread that sends the network and account details over port 9005.
 */
package com.arcsoft.privarex.discovery;

import android.content.DialogInterface;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Confirms the Wi-Fi choice from the password dialog and starts sending the network account to
 * every found device.
 */
class SearchDeviceActivity$ConnectButtonListener
  implements DialogInterface.OnClickListener
{
  final SearchDeviceActivity activity;
  final View inputView;
  /**
   * Source of the entered values (network, password, security mode) and of the two input checks
   * below.
   */
  final ShowCallback wifiConnector;
  /**
   * Network chosen in the list; it is reused when the dialog is reopened, and its bssid becomes
   * the new selection.
   */
  final WifiSignalInfo item;

  SearchDeviceActivity$ConnectButtonListener(SearchDeviceActivity activity, View inputView, ShowCallback wifiConnector, WifiSignalInfo item)
  {
    this.activity = activity;
    this.inputView = inputView;
    this.wifiConnector = wifiConnector;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    DeviceUtils.hideKeyboard(this.activity, this.inputView);
    dialog.dismiss();
    // Cleared on every path before the checks run, so the reopen calls below start with no dialog
    // recorded.
    this.activity.alertDialog = null;
    // On invalid input the password dialog is opened again for the same network, and nothing is
    // sent.
    if (this.wifiConnector.isSsidEmpty())
    {
      DeviceUtils.showToast(this.activity, this.activity.getString(R.string.network_empty));
      this.activity.showWifiConnectDialog(this.item);
      return;
    }
    if (!this.wifiConnector.isPasswordConfirmed())
    {
      DeviceUtils.showToast(this.activity, this.activity.getString(R.string.confirm_password_failed));
      this.activity.showWifiConnectDialog(this.item);
      return;
    }
    // Devices that were found earlier are cleared before the new connection attempt starts.
    this.activity.deviceMap.clear();
    // Mark the previously connected network as no longer connected
    if (this.activity.selectedSsid != null)
    {
      for (WifiSignalInfo network : this.activity.networkInfos)
      {
        // selectedSsid holds a bssid value, set below from item.bssid, so it is compared with
        // bssid.
        if (network.bssid.equalsIgnoreCase(this.activity.selectedSsid))
        {
          network.setConnected(false);
          // Message 7 goes to the handler only in this branch; the fallback loop below unmarks a
          // network without sending it.
          this.activity.handler.sendEmptyMessage(7);
          break;
        }
      }
    }
    else
    {
      // With no earlier selection, the first network flagged as connected is unmarked instead,
      // found by its flag rather than its bssid.
      for (WifiSignalInfo network : this.activity.networkInfos)
      {
        if (network.connected)
        {
          network.setConnected(false);
          break;
        }
      }
    }
    // This is stored after the old entry has been unmarked, so the loop above always sees the
    // previous selection.
    this.activity.selectedSsid = this.item.bssid;
    // connecting_to is a format string, filled with the SSID of the dialog's network rather than
    // item's.
    this.activity.showProgress(null, String.format(this.activity.getString(R.string.connecting_to), this.wifiConnector.getNetwork().getSsid()));
    // One SetWifiAccountTask thread is started for each found device; the threads run at the same
    // time.
    for (DeviceItem device : this.activity.wifiItems)
    {
      // In mode 2 the fixed storage credential is sent here, before the account thread starts,
      // instead of in the download callback.
      if ((AppConfig.appMode.getSdkType() == 2) && (!AppConfig.skipDefaultStorage))
      {
        CredentialMessage cloudCredential = new CredentialMessage();
        cloudCredential.password = "0.0.0.0";
        cloudCredential.username = "ArcSoftCloud";
        this.activity.wifiScanner.requestThumb(device.deviceId, device.cloudContent, 9005, cloudCredential);
      }
      // With an empty wifiItems this flag is left unchanged and no thread starts, so only the
      // progress message remains.
      this.activity.searchStarted = false;
      // A new message is built for each device, carrying the Wi-Fi network, password and security
      // mode along with the activity's account username and password.
      ExtendedAccountMessage accountMessage = new ExtendedAccountMessage(this.wifiConnector.getNetwork(), this.wifiConnector.getPassword(), this.activity.username, this.activity.password, this.wifiConnector.getSecurityMode());
      new Thread(new SetWifiAccountTask(this.activity, device.cloudContent, 9005, accountMessage, device.deviceId, device.getDeviceName())).start();
    }
  }
}
