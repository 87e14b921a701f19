/*
 * Flips the activity's signup checkbox to the opposite state on each click of the view it is
 * attached to.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

class LoginActivity$NewsletterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$NewsletterClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.signupCheckbox.setChecked(!this.activity.signupCheckbox.isChecked());
    }
}
