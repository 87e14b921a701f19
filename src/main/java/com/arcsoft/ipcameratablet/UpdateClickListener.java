/*
 * Click handler for a tile's update button area that offers a firmware update dialog.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class UpdateClickListener implements View.OnClickListener {
    final CameraGridItem item;
    final CameraInfo camera;

    UpdateClickListener(CameraGridItem cameraGridItem, CameraInfo cameraInfo) {
        this.item = cameraGridItem;
        this.camera = cameraInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Does nothing unless the camera reports a firmware update; false is passed unchanged to
        // showUpdateDialog.
        if (this.camera.hasFirmwareUpdate()) {
            this.item.page.showUpdateDialog(this.camera, false);
        }
    }
}
