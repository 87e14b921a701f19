/*
 * Handles the result of a check-code request made while binding a phone number. It first clears
 * the activity's progress indicator. Status 0 moves the activity's check-code flow forward, and
 * each other status shows an alert whose message depends on the status.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.CheckCodeListener;

class BindPhoneCodeHandler implements CheckCodeListener {

    @Override
    public void onCheckCodeResult(int status, String reserve, String msg) {
        // Runs before any branch, so the progress indicator is cleared for every status, failures
        // included.
        activity.dismissProgress();
        if (status == 0) {// 成功
            // The first success reveals the check-code step and passes it the reserve value; any
            // later success, such as a resend, only restarts the countdown.
            if (!activity.isCheckCodeStepShown()) {
                activity.showCheckCodeStep(reserve);
            } else {
                activity.startCountdown();
            }
        } else if (status == 11600) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (status == 11602) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_checkcode_overdue);
        } else if (status == 11603 || status == 11307) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.register_mobile_already_exist);
        } else if (status == 11604) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_account_not_exist);
        } else if (status == 11605) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.register_send_check_code_failed);
        } else if (status == 11606) {
            activity.showAlert(activity.getString(R.string.hmm), R.string.register_send_check_code_frequently);
            // Unlike the other failures, this status also restarts the countdown after the alert.
            activity.startCountdown();
        } else {
            // Any status not listed above gets this generic alert.
            activity.showAlert(activity.getString(R.string.hmm), R.string.smb_login_send_check_code_failed);
        }
    }

    BindPhoneCodeHandler(BindPhoneActivity activity) {
        this.activity = activity;
    }
    
    final BindPhoneActivity activity;
}
