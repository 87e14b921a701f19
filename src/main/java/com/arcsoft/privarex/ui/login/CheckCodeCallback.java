/*
 * Handles the result of a check-code request for LoginActivity. It always hides the progress
 * indicator first. On code 0 it either signals the activity handler, restarts the panel countdown
 * or shows the panel. On any other code it shows an info alert chosen by that code. The panel is
 * created on the first success and kept in the activity's checkCodePanel field for later
 * callbacks.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.CheckCodeListener;

class CheckCodeCallback implements CheckCodeListener {
    final LoginActivity activity;

    CheckCodeCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onCheckCodeResult(int result, String mcc, String mobileNo) {
        this.activity.hideProgress();
        if (result == 0) {
            // The panel is built from the login_ll_check_code view and the activity's
            // stateListener. The 11606 branch can run before any success has created it, so that
            // branch null-checks.
            if (this.activity.checkCodePanel == null) {
                this.activity.checkCodePanel = new CheckCodePanel(this.activity, this.activity.findViewById(R.id.login_ll_check_code), this.activity.stateListener);
            }
            // The tag of the current ViewPager page decides the path. On the "Register" page,
            // message 4 goes to the handler and the panel is not touched. On other pages, a panel
            // that is already showing only restarts its countdown; otherwise it is shown with the
            // mcc, the number and the page tag.
            if ("Register".equals(String.valueOf(((View) this.activity.pageViews.get(this.activity.viewPager.getCurrentItem())).getTag()))) {
                this.activity.handler.sendEmptyMessage(4);
            } else if (this.activity.checkCodePanel.isShowing()) {
                this.activity.checkCodePanel.startCountdown();
            } else {
                this.activity.checkCodePanel.show(mcc, mobileNo, String.valueOf(((View) this.activity.pageViews.get(this.activity.viewPager.getCurrentItem())).getTag()));
            }
        } else if (result == 11600) {
            this.activity.showAlertByResId(this.activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (result == 11602) {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (result == 11603 || result == 11307) {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.register_mobile_already_exist);
        } else if (result == 11604) {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
        } else if (result == 11605) {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.register_send_check_code_failed);
        } else if (result == 11606) {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.register_send_check_code_frequently);
            // Along with this alert, the countdown restarts, but only if a panel already exists.
            if (this.activity.checkCodePanel != null) {
                this.activity.checkCodePanel.startCountdown();
            }
        } else {
            this.activity.showAlertByResId(this.activity.getString(R.string.info_title), R.string.smb_login_send_check_code_failed);
        }
    }
}
