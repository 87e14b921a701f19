/*
 * Click handler for the c11 type button: it records that choice in the activity and then starts
 * setup.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

class HemuAddCameraChooseTypeActivity$C11TypeClickListener implements View.OnClickListener {
    final HemuAddCameraChooseTypeActivity activity;

    HemuAddCameraChooseTypeActivity$C11TypeClickListener(HemuAddCameraChooseTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 0 is the c11 button; it must be set before startSetup reads it.
        this.activity.selectedType = 0;
        this.activity.startSetup();
    }
}
