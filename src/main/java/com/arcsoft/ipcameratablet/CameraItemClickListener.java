/*
 * Click handler that opens the page's trouble-shoot dialog for the camera fixed at construction.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class CameraItemClickListener implements View.OnClickListener {
    final CameraGridItem item;
    final CameraInfo camera;

    CameraItemClickListener(CameraGridItem cameraGridItem, CameraInfo cameraInfo) {
        this.item = cameraGridItem;
        this.camera = cameraInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // 0 is View.VISIBLE, so clicks on a hidden or gone view do nothing.
        if (view.getVisibility() == 0) {
            this.item.page.showTroubleShootDialog(this.camera);
        }
    }
}
