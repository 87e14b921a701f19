/*
 * Callback passed to UserSession.login by the state-1003 branch of NextClickListener when the
 * login state is 0 or 2.
 */
package com.arcsoft.ipcameratablet;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login result for the next button in state 1003; it follows the same success and failure rules.
 */
class SearchDeviceTabletActivity$NextClickListener$StorageStepLoginCallback implements LoginCallback {
    final SearchDeviceTabletActivity$NextClickListener owner;

    SearchDeviceTabletActivity$NextClickListener$StorageStepLoginCallback(SearchDeviceTabletActivity$NextClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginResult(int result, AccountBean account) {
        // A failed login clears the progress and leaves the user on this step, so the next button
        // can be pressed again.
        if (result == 0 && account != null) {
            owner.activity.loadDeviceConfig();
        } else {
            owner.activity.dismissProgress();
            DeviceUtils.showToast(owner.activity.getBaseContext(), owner.activity.getString(R.string.msg_25));
        }

    }
}
