/*
 * Decline handler for the rating prompt. It dismisses the dialog, records the camera through
 * markRateAmazonDone, then stores Long.MAX_VALUE under RateInAmazon with a synchronous commit.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Declining the rating prompt marks rating as done for this camera.
 */
class MainPhonePage$RateDeclineButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;
    /**
     * Camera captured when the prompt was built; the decline is recorded for this camera.
     */
    final CameraInfo camera;
    final PreferenceStore preferences;

    MainPhonePage$RateDeclineButtonListener(MainPhonePage mainPhonePage, CameraInfo cameraInfo, PreferenceStore preferenceStore) {
        this.page = mainPhonePage;
        this.camera = cameraInfo;
        this.preferences = preferenceStore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.page.markRateAmazonDone(this.camera);
        // Long.MAX_VALUE is stored so any later time comparison never reaches this stored value
        // again.
        this.preferences.putLong("RateInAmazon", Long.MAX_VALUE).commit();
    }
}
