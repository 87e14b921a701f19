/*
 * Click handler that opens device setup for the camera it was built with, then dismisses the
 * owner's alertDialog2.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;

class CameraRemoveClickListener
    implements android.view.View.OnClickListener
{
    final MainTabletPage owner;

    final CameraInfo camera;
    /**
     * The camera is fixed at construction, so each camera row needs its own listener.
     */
    CameraRemoveClickListener(MainTabletPage owner, CameraInfo camera)
    {
        this.owner = owner;
        this.camera = camera;
    }

    @Override
    public void onClick(View view)
    {
        owner.openDeviceSetup(camera);
        owner.alertDialog2.dismiss();
    }
}
