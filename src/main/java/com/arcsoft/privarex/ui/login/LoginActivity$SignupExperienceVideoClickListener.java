/*
 * Click handler that starts ExperienceHemuRecordedVideoActivity from the login activity it holds,
 * using an explicit intent that carries no extras.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;

class LoginActivity$SignupExperienceVideoClickListener implements View.OnClickListener {
    /**
     * The activity serves both as the intent's context and as the caller of startActivity.
     */
    final LoginActivity activity;

    LoginActivity$SignupExperienceVideoClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        // Opens the recorded-video experience screen directly. No network or overlay check is made
        // first.
        this.activity.startActivity(new Intent(this.activity, ExperienceHemuRecordedVideoActivity.class));
    }
}
