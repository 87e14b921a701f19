/*
 * Main-thread handler that drives the login screen's timers and keyboard layout. Messages 0, 1, 2
 * and 4 are one-second countdowns. Each pass shows the remaining seconds, decrements a counter
 * held on the activity and reposts the same message after 1000 ms. When the counter is no longer
 * above zero, it restores the label and the enabled state. Message 3 shows or hides the branding
 * and signup extras, using the keyboard state that the keyboard listener puts in arg1.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;

class LoginActivity$PanelHandler extends Handler {
    final LoginActivity activity;

    LoginActivity$PanelHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Default for the enable checks of messages 1 and 4; it becomes false only when the
        // related input field is empty.
        boolean enabled = true;
        if (msg.what == 0) {
            // Resend countdown. It stops reposting as soon as deviceAuthActive is false, which
            // leaves the last count on screen.
            if (this.activity.resendCountdown > 0) {
                // Format arguments are the count, an opening and a closing underline tag. With a
                // count of 59 this yields "59 <u>", then the resend text, then "</u>", so only the
                // label is underlined.
                this.activity.resendCodeText.setText(Html.fromHtml(String.format("%s %s" + this.activity.getString(R.string.smb_login_resend_check_code) + "%s", new Object[]{Integer.valueOf(this.activity.resendCountdown), "<u>", "</u>"})));
                this.activity.resendCountdown = this.activity.resendCountdown - 1;
                if (this.activity.deviceAuthActive) {
                    this.activity.handler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                // At zero the link is re-enabled. The counter is not refilled here, so
                // resendCountdown must be set again before message 0 is posted, or the next pass
                // lands straight in this branch.
                this.activity.resendCodeText.setEnabled(true);
                this.activity.resendCodeText.setText(Html.fromHtml("<u>" + this.activity.getString(R.string.smb_login_resend_check_code) + "</u>"));
            }
        } else if (msg.what == 1) {
            // Verify countdown, built like message 0 and likewise gated on deviceAuthActive.
            if (this.activity.verifyCountdown > 0) {
                this.activity.verifyButton.setText(Html.fromHtml(String.format("%s %s" + this.activity.getString(R.string.smb_login_verify_check_code) + "%s", new Object[]{Integer.valueOf(this.activity.verifyCountdown), "<u>", "</u>"})));
                this.activity.verifyCountdown = this.activity.verifyCountdown - 1;
                if (this.activity.deviceAuthActive) {
                    this.activity.handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                this.activity.verifyButton.setText(this.activity.getString(R.string.smb_login_verify_check_code));
                // After the countdown, Verify is enabled only if deviceAuthCodeField holds text.
                if (TextUtils.isEmpty(this.activity.deviceAuthCodeField.getText().toString())) {
                    enabled = false;
                }
                this.activity.verifyButton.setEnabled(enabled);
            }
        } else if (msg.what == 2) {
            // Unlike 0 and 1, this countdown always reposts. When it ends it resets itself to 60,
            // so the next message 2 from the send-password callback runs a full 60 ticks.
            if (this.activity.pendingCountdown > 0) {
                // Kept disabled on every tick so the button cannot be pressed mid-countdown.
                this.activity.forgetSendButton.setEnabled(false);
                this.activity.forgetSendButton.setText(String.format("%s " + this.activity.getString(R.string.smb_login_send_passwrod), new Object[]{Integer.valueOf(this.activity.pendingCountdown)}));
                this.activity.pendingCountdown = this.activity.pendingCountdown - 1;
                this.activity.handler.sendEmptyMessageDelayed(2, 1000);
            } else {
                this.activity.pendingCountdown = 60;
                this.activity.forgetSendButton.setText(this.activity.getString(R.string.smb_login_send_passwrod));
                this.activity.forgetSendButton.setEnabled(true);
            }
        } else if (msg.what == 3) {
            // arg1 1 comes from the keyboard listener when the view grew or shrank by no more than
            // the status bar. The experience buttons also need both AppConfig.showExperience and
            // experienceEnabled.
            if (msg.arg1 == 1) {
                this.activity.appLogo.setVisibility(View.VISIBLE);
                this.activity.policyText.setVisibility(View.GONE);
                this.activity.signupTipsLayout.setVisibility(View.VISIBLE);
                this.activity.newsletterLayout.setVisibility(AppConfig.showNewsletter ? View.VISIBLE : View.GONE);
                this.activity.signupExperienceButton.setVisibility((!AppConfig.showExperience || !this.activity.experienceEnabled) ? View.GONE : View.VISIBLE);
                this.activity.loginExperienceButton.setVisibility((!AppConfig.showExperience || !this.activity.experienceEnabled) ? View.GONE : View.VISIBLE);
                return;
            }
            // Any other arg1, which the keyboard listener sends as 2, hides every one of these
            // views.
            this.activity.appLogo.setVisibility(View.GONE);
            this.activity.policyText.setVisibility(View.GONE);
            this.activity.signupTipsLayout.setVisibility(View.GONE);
            this.activity.newsletterLayout.setVisibility(View.GONE);
            this.activity.signupExperienceButton.setVisibility(View.GONE);
            this.activity.loginExperienceButton.setVisibility(View.GONE);
        } else if (msg.what == 4) {
            // Captcha countdown. The area is disabled on each tick, and the message reposts itself
            // using msg.what; for example 45 shows the obtain-captcha label followed by " 45s".
            if (this.activity.retryCountdown > 0) {
                this.activity.captchaArea.setEnabled(false);
                this.activity.captchaCountText.setText(this.activity.getString(R.string.smb_login_obtain_captcha) + " " + this.activity.retryCountdown + "s");
                this.activity.retryCountdown = this.activity.retryCountdown - 1;
                this.activity.handler.sendEmptyMessageDelayed(msg.what, 1000);
                return;
            }
            // Refilled to 60 for the next request. The area is then enabled only if
            // signupAccountField has text.
            this.activity.retryCountdown = 60;
            if (TextUtils.isEmpty(this.activity.signupAccountField.getText().toString())) {
                enabled = false;
            }
            this.activity.captchaArea.setEnabled(enabled);
            this.activity.captchaCountText.setText(R.string.smb_login_obtain_captcha);
        }
    }
}
