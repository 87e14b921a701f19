/*
 * Takes a snapshot when a touch ends with ACTION_UP, provided the screenshot button is enabled and
 * PermissionUtils.requestPermissionsIfNeeded with the storage permissions and request code 1
 * returns true. The permission call is made only after the first two checks pass.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.utils.PermissionUtils;

class TouchListener implements View.OnTouchListener {
    final PlayerBarController owner;
    
    TouchListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (owner.screenshotButton.isEnabled() && event.getAction() == MotionEvent.ACTION_UP && PermissionUtils.requestPermissionsIfNeeded(owner.activity, PermissionUtils.storagePermissions, 1)) {
            owner.takeSnapshot();
        }
        // Returning true consumes every touch event, so the view performs no click handling of its
        // own.
        return true;
    }
}
