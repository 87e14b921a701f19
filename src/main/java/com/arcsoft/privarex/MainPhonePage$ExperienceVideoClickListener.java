/*
 * Click handler for the experience-video entry. It records the tap with the application tracker
 * first, then starts ExperienceHemuRecordedVideoActivity from the page's activity with a plain
 * intent that carries no extras.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;

/**
 * Logs the experience-video event, then opens the recorded-video activity.
 */
class MainPhonePage$ExperienceVideoClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$ExperienceVideoClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        IPCamApplication.getTracker().logEvent("1_Main_List_ExperienceVideo");
        Intent intent = new Intent(this.page.activity, ExperienceHemuRecordedVideoActivity.class);
        this.page.activity.startActivity(intent);
    }
}
