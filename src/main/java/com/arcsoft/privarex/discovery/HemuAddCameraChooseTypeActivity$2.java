package com.arcsoft.privarex.discovery;

import android.view.View;

class HemuAddCameraChooseTypeActivity$2 implements View.OnClickListener {
    final HemuAddCameraChooseTypeActivity activity;

    HemuAddCameraChooseTypeActivity$2(HemuAddCameraChooseTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 0 is the c11 button; it must be set before startSetup reads it.
        this.activity.selectedType = 0;
        this.activity.startSetup();
    }
}
