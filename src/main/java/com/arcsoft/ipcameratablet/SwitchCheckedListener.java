/*
 * Forwards a tile's on/off switch change to the page, together with the camera and the switch.
 */
package com.arcsoft.ipcameratablet;

import android.widget.CompoundButton;

import com.arcsoft.privarex.data.CameraInfo;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CameraGridItem item;
    final CameraInfo camera;

    SwitchCheckedListener(CameraGridItem cameraGridItem, CameraInfo cameraInfo) {
        this.item = cameraGridItem;
        this.camera = cameraInfo;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Passes item.turnOnSwitch rather than the callback's button argument. isChecked is the
        // new state, and a setChecked call that changes the state fires this too.
        this.item.page.applySwitchChange(this.camera, this.item.turnOnSwitch, isChecked);
    }
}
