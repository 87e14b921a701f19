package com.arcsoft.privarex.discovery;

import android.view.View;

class PrepareSearchActivity$3 implements View.OnClickListener {
    final PrepareSearchActivity activity;

    PrepareSearchActivity$3(PrepareSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen at most once and starts nothing.
        if(!this.activity.finishing) {
            this.activity.finishing = true;
            this.activity.finish();
        }

    }
}
