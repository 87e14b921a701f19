/*
 * Retry handler for the load-failed dialog. currentDialog is cleared before the reload starts
 * rather than after it, so anything the reload stores in currentDialog survives.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Retry action: clears the current dialog and reloads the camera list. With group support, it also
 * rebuilds the list.
 */
class MainPhonePage$LoadFailedRetryButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$LoadFailedRetryButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.page.currentDialog = null;
        this.page.loadCameraList();
        if (AppConfig.supportCameraGroup) {
            this.page.initCameraList();
        }
    }
}
