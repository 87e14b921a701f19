/*
 * Handles the result of a password change for the login screen: it clears the progress indicator
 * first, then on result 0 shows a success toast, hides the check-code panel if one exists and
 * scrolls the pager to the page whose view tag is "Login", ignoring case. Five listed nonzero
 * codes each open an alert with its own title and message, and any other code shows a failure
 * toast.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.ChangePasswordCallback;
import com.arcsoft.privarex.utils.DeviceUtils;

class ChangePasswordResultHandler implements ChangePasswordCallback {
    final LoginActivity activity;

    ChangePasswordResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangePasswordResult(int result) {
        activity.hideProgress();
        if (result == 0) {
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.change_password_success);
            if (activity.checkCodePanel != null) {
                activity.checkCodePanel.hide();
            }
            // Scans pageViews in order and stops at the first match; if no page carries that tag,
            // the pager stays where it is.
            for (int i = 0; i < activity.pageViews.size(); i++) {
                if ("Login".equalsIgnoreCase(String.valueOf(((View) activity.pageViews.get(i)).getTag()))) {
                    activity.viewPager.setCurrentItem(i, true);
                    return;
                }
            }
        } else if (result == 11600) {
            activity.showAlertByResId(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (result == 11602) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (result == 11604) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
        } else if (result == 11605) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.register_send_check_code_failed);
        } else if (result == 11606) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.register_send_check_code_frequently);
        } else {
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.change_password_failed);
        }
    }
}
