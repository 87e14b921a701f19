/*
 * Runs when the user accepts the rating prompt built by checkRateAmazon, which passes in the
 * chosen camera and the same GeneralInfo store it used. The rate status is reported by a
 * background task, so the preference write and the view intent below do not wait for it.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Accepting the rating prompt marks it done, stores Long.MAX_VALUE, and then opens the camera's
 * rate URL.
 */
class MainPhonePage$RateNowButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;
    final CameraInfo camera;
    final PreferenceStore preferences;

    MainPhonePage$RateNowButtonListener(MainPhonePage mainPhonePage, CameraInfo cameraInfo, PreferenceStore preferenceStore) {
        this.page = mainPhonePage;
        this.camera = cameraInfo;
        this.preferences = preferenceStore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // markRateAmazonDone only starts RateStatusReportTask and returns at once.
        this.page.markRateAmazonDone(this.camera);
        this.preferences.putLong("RateInAmazon", Long.MAX_VALUE).commit();
        // A null or malformed rate URL reaches startActivity unchanged.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.camera.getRateUrl()));
        this.page.activity.startActivity(intent);
    }
}
