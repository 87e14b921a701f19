/*
 * Calls PurchaseManager.updateRateStatus with one camera's srcId from doInBackground and is
 * started by markRateAmazonDone. doInBackground only forwards to the retry loop, and the task's
 * result is always null.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Background task that reports the rate status for one camera. It makes at most three calls and
 * stops early on a result of 0 or once the page is destroyed.
 */
class MainPhonePage$RateStatusReportTask extends BackgroundTask {
    final MainPhonePage page;
    final CameraInfo camera;

    MainPhonePage$RateStatusReportTask(MainPhonePage mainPhonePage, CameraInfo cameraInfo) {
        this.page = mainPhonePage;
        this.camera = cameraInfo;
    }

    // Retries the status update up to three times until it returns 0.
    protected Void retryRateStatusUpdate(Void... voidArr) {
        // Starting at -1 makes the first pass run. For example, results 5 then 0 stop after two
        // calls, and results 5, 5, 5 stop after the third because the count reaches 3.
        int i = -1;
        int i2 = 0;
        while (i != 0 && i2 < 3 && !this.page.isDestroyed()) {
            i = PurchaseManager.updateRateStatus(this.camera.getSrcId());
            i2++;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return retryRateStatusUpdate((Void[]) objArr);
    }
}
