/*
 * Opens troubleshooting for a camera when a change-Wi-Fi view is clicked.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class TroubleShootClickListener implements View.OnClickListener {
    final CameraListItemView item;
    final CameraInfo camera;

    TroubleShootClickListener(CameraListItemView item, CameraInfo camera) {
        this.item = item;
        this.camera = camera;
    }

    @Override
    public void onClick(View view) {
        // Clicks on a view that is invisible or gone are ignored, so a hidden link cannot start
        // troubleshooting.
        if (view.getVisibility() == View.VISIBLE) {
            IPCamApplication.getTracker().logEvent(
                    "1_Main_List_TroubleShoot");
            // The event is logged before the page shows troubleshooting.
            item.page.showTroubleShoot(this.camera);
        }
    }
}
