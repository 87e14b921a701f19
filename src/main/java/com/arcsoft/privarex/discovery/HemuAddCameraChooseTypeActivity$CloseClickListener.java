/*
 * Close button handler. It leaves the type chooser the same way the Back key does, so any
 * onBackPressed override of the activity also applies here.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

class HemuAddCameraChooseTypeActivity$CloseClickListener implements View.OnClickListener {
    final HemuAddCameraChooseTypeActivity activity;

    HemuAddCameraChooseTypeActivity$CloseClickListener(HemuAddCameraChooseTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the same path as the Back key.
        this.activity.onBackPressed();
    }
}
