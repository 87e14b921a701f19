/*
 * Click handler on a tile's clips button that passes that tile's camera to the page's openEvents.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class MyClipsClickListener implements View.OnClickListener {
    final CameraGridItem item;
    final CameraInfo camera;

    MyClipsClickListener(CameraGridItem cameraGridItem, CameraInfo cameraInfo) {
        this.item = cameraGridItem;
        this.camera = cameraInfo;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Unlike the trouble-shoot handlers, this runs without checking the view's visibility.
        this.item.page.openEvents(this.camera);
    }
}
