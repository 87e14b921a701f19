/*
 * Handles the final result of binding a phone number. On status 0 it shows a toast, stores the
 * number in the shared session and closes the activity. Any other status shows an alert chosen by
 * the status.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.BindPhoneCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;

class BindPhoneResultHandler implements BindPhoneCallback {

    @Override
    public void onBindResult(int status) {
        activity.dismissProgress();
        if (status == 0) {// success
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.bind_phone_success);
            // Stores the text the phone field holds when the result arrives, not a value saved at
            // submission, and does so before the activity finishes.
            UserSession.accountInfo.szMobile = activity.phoneField.getText().toString();
            activity.finish();
        } else if (status == 11600) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (status == 11602) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_checkcode_overdue);
        } else if (status == 11603 || status == 11307) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.register_mobile_already_exist);
        } else {
            // Any status not matched above falls back to the generic bind-failure message.
            activity.showAlert(activity.getString(R.string.hmm), R.string.bind_phone_failed);
        }
    }

    BindPhoneResultHandler(BindPhoneActivity activity) {
      this.activity = activity;
    }
    
    final BindPhoneActivity activity;
}
