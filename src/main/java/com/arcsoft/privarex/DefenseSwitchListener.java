/*
 * Handles a camera row's defense switch by building a new profile whose defense flag matches the
 * switch state and saving it under that camera's serial number through the purchase manager.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.Profile;

class DefenseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraListItemView item;
    final CameraInfo camera;

    DefenseSwitchListener(CameraListItemView item, CameraInfo camera) {
        this.item = item;
        this.camera = camera;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // No other field is set here, so only the defense flag comes from this toggle.
        Profile setting = new Profile();

        if(checked) {
            setting.bDefense = true;
        } else {
            setting.bDefense = false;
        }

        PurchaseManager.saveSceneSetting(camera.getSerialNo(),new int[]{58},setting);
    }
}
