/*
 * Handles the login started when a device row is tapped in stage 1001. Success continues with
 * fetchDeviceList on the activity. Failure ends with progress hidden and msg_25 shown; unlike the
 * listener's failed-start path, it does not open the next screen.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login result handler for the item-click flow: on success it loads the device list, otherwise it
 * hides progress and shows the msg_25 message.
 */
class SearchDeviceActivity$DeviceListItemClickListener$LoginResultCallback
  implements LoginCallback
{
  final SearchDeviceActivity$DeviceListItemClickListener listener;

  SearchDeviceActivity$DeviceListItemClickListener$LoginResultCallback(SearchDeviceActivity$DeviceListItemClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onLoginResult(int resultCode, AccountBean account)
  {
    // A zero code alone is not enough; a null account also counts as failure.
    if ((resultCode == 0) && (account != null))
    {
      this.listener.activity.fetchDeviceList();
      return;
    }
    this.listener.activity.dismissProgress();
    DeviceUtils.showToast(this.listener.activity.getBaseContext(), this.listener.activity.getString(R.string.msg_25));
  }
}
