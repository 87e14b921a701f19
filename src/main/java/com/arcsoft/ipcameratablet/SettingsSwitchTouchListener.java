/*
 * Tells the page's scroll layout when a tile's settings switch is touched.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.widget.SettingsSwitchEventListener;

class SettingsSwitchTouchListener implements SettingsSwitchEventListener {
    final CameraGridItem item;

    SettingsSwitchTouchListener(CameraGridItem cameraGridItem) {
        this.item = cameraGridItem;
    }

    @Override // com.arcsoft.privarex.widget.SettingsSwitchEventListener
    public void onTouch() {
        // scrollLayout may be null; the touch is then not reported at all.
        if (this.item.page.scrollLayout != null) {
            this.item.page.scrollLayout.setTouchOnSettingsSwitch(true);
        }
    }
}
