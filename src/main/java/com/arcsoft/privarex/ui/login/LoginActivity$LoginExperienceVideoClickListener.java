/*
 * Logs an analytics event, then opens the recorded-video experience screen from the login
 * activity. There are no checks and no state beyond the activity reference.
 */
package com.arcsoft.privarex.ui.login;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;

class LoginActivity$LoginExperienceVideoClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivity$LoginExperienceVideoClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Login_EnterExperienceVideo");
        Intent intent = new Intent(this.activity, ExperienceHemuRecordedVideoActivity.class);
        this.activity.startActivity(intent);
    }
}
