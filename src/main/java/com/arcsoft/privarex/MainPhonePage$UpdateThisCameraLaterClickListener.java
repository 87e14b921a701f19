/*
 * Later button when showUpdateDialog is about one camera. That camera's update is neither started
 * nor cancelled; only the shared dialog slot is emptied.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * Cancel action that dismisses and clears the current dialog, if one is set.
 */
class MainPhonePage$UpdateThisCameraLaterClickListener implements View.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$UpdateThisCameraLaterClickListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(View v) {
        if (this.page.currentDialog != null) {
            this.page.currentDialog.dismiss();
            this.page.currentDialog = null;
        }
    }
}
