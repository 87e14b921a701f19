/*
 * Click handler for a tile's change-Wi-Fi text that logs a tracker event and opens the
 * trouble-shoot dialog for the tile's camera.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.CameraInfo;

class TroubleShootClickListener implements View.OnClickListener {
    final CameraGridItem item;
    final CameraInfo camera;

    TroubleShootClickListener(CameraGridItem cameraGridItem, CameraInfo cameraInfo) {
        this.item = cameraGridItem;
        this.camera = cameraInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only a VISIBLE view (value 0) reacts. The event is logged just before the dialog opens,
        // and never for ignored clicks.
        if (view.getVisibility() == 0) {
            IPCamApplication.getTracker().logEvent("1_Main_List_TroubleShoot");
            this.item.page.showTroubleShootDialog(this.camera);
        }
    }
}
