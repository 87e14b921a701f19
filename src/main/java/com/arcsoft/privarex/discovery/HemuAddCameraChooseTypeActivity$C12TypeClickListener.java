/*
 * Click handler for the c12 type button: it records that choice in the activity and then starts
 * setup.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

class HemuAddCameraChooseTypeActivity$C12TypeClickListener implements View.OnClickListener {
    final HemuAddCameraChooseTypeActivity activity;

    HemuAddCameraChooseTypeActivity$C12TypeClickListener(HemuAddCameraChooseTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 1 is the c12 button; it must be set before startSetup reads it.
        this.activity.selectedType = 1;
        this.activity.startSetup();
    }
}
