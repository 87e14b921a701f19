/*
 * Reaches the activity through the owning DeviceItemClickListener. Success needs both a zero
 * result and a non-null account; any other case, such as result 0 with a null account, takes the
 * error path with the msg_25 toast. On success the progress dialog is not closed here, so it stays
 * up while loadDeviceConfig runs.
 */
package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login result for an item click: on success it goes on to load the device config, otherwise it
 * drops the progress dialog and shows an error.
 */
class SearchDeviceTabletActivity$DeviceItemClickListener$LoginResultCallback implements LoginCallback {
   final SearchDeviceTabletActivity$DeviceItemClickListener owner;

    SearchDeviceTabletActivity$DeviceItemClickListener$LoginResultCallback(SearchDeviceTabletActivity$DeviceItemClickListener owner) {
        this.owner = owner;
   }

   @Override
   public void onLoginResult(int result, AccountBean account) {
      if(result == 0 && account != null) {
          this.owner.activity.loadDeviceConfig();
      } else {
          this.owner.activity.dismissProgress();
         DeviceUtils.showToast(this.owner.activity.getBaseContext(), this.owner.activity.getString(R.string.msg_25));
      }

   }
}
