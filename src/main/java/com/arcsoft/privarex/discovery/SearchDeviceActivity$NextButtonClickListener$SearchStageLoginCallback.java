/*
 * Receives the login started by the next button in the search stage. A zero code and a non-null
 * account are both needed to go on to fetchDeviceList. Otherwise progress is hidden and msg_25 is
 * shown, and nothing here opens the next screen.
 */
package com.arcsoft.privarex.discovery;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login result for the stage 1001 button: on success it loads the device list, otherwise it hides
 * progress and shows msg_25.
 */
class SearchDeviceActivity$NextButtonClickListener$SearchStageLoginCallback
  implements LoginCallback
{
  final SearchDeviceActivity$NextButtonClickListener listener;

  SearchDeviceActivity$NextButtonClickListener$SearchStageLoginCallback(SearchDeviceActivity$NextButtonClickListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onLoginResult(int resultCode, AccountBean account)
  {
    if ((resultCode == 0) && (account != null))
    {
      this.listener.activity.fetchDeviceList();
      return;
    }
    this.listener.activity.dismissProgress();
    DeviceUtils.showToast(this.listener.activity.getBaseContext(), this.listener.activity.getString(R.string.msg_25));
  }
}
