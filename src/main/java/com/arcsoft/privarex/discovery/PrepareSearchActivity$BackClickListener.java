/*
 * Back button handler. It shares the activity's finishing flag with the Next handler, so whichever
 * of the two runs first is the one that closes the screen.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

class PrepareSearchActivity$BackClickListener implements View.OnClickListener {
    final PrepareSearchActivity activity;

    PrepareSearchActivity$BackClickListener(PrepareSearchActivity activity) {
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
