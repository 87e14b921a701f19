package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login result for the next button in state 1001: on success it loads the device config, otherwise
 * it clears progress and shows an error.
 */
class SearchDeviceTabletActivity$28$2 implements LoginCallback {
    final SearchDeviceTabletActivity$28 owner;

    SearchDeviceTabletActivity$28$2(SearchDeviceTabletActivity$28 owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(int result, AccountBean account) {
        if (result == 0 && account != null) {
            owner.activity.loadDeviceConfig();
        } else {
            owner.activity.dismissProgress();
            DeviceUtils.showToast(owner.activity.getBaseContext(), owner.activity.getString(R.string.msg_25));
        }

    }
}
