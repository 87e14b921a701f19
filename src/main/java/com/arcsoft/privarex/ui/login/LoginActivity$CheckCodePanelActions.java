/*
 * LoginActivity's implementation of CheckCodeActions. Each method shows the connecting message,
 * then passes the panel's inputs to a UserSession call whose result goes to a handler bound to the
 * activity.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;

class LoginActivity$CheckCodePanelActions implements CheckCodeActions {
    final LoginActivity activity;

    LoginActivity$CheckCodePanelActions(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void requestCheckCode(String phoneNumber, String activityId, String mode) {
        this.activity.showLoadingMessage(R.string.connecting_message);
        // Any other mode uses type 2, including "ForgetPassword" and null. Because the comparison
        // ignores case, "register" also selects type 1.
        if ("Register".equalsIgnoreCase(mode)) {
            UserSession.checkCode(phoneNumber, activityId, 1, new CheckCodeCallback(this.activity));
        } else {
            UserSession.checkCode(phoneNumber, activityId, 2, new CheckCodeCallback(this.activity));
        }
    }

    @Override
    public void submitRegistration(String phoneNumber, String activityId, String cameraId) {
        this.activity.showLoadingMessage(R.string.connecting_message);
        // The sign-up flag comes from signupCheckbox at submit time: checked sends 1, unchecked
        // sends 0.
        UserSession.signup(phoneNumber, activityId, cameraId, this.activity.signupCheckbox.isChecked() ? 1 : 0, new SignupResultHandler(this.activity));
    }

    @Override
    public void submitNewPassword(String phoneNumber, String activityId, String cameraId) {
        this.activity.showLoadingMessage(R.string.connecting_message);
        UserSession.changePassword(phoneNumber, activityId, cameraId, new ChangePasswordResultHandler(this.activity));
    }
}
