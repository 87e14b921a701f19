/*
 * Result callback for the face manager panel. When the panel reports back, it refreshes the face
 * row subtitle, closes and forgets the panel, and then runs the activity's update dialog check.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

class CameraSettingActivity$FaceManagerRowClickListener$FaceManagerResultCallback implements SettingHost {
    /**
     * The activity is reached through parent.activity; the callback holds no activity reference of
     * its own.
     */
    final CameraSettingActivity$FaceManagerRowClickListener parent;

    CameraSettingActivity$FaceManagerRowClickListener$FaceManagerResultCallback(CameraSettingActivity$FaceManagerRowClickListener parent) {
        // Completion callback for the face manager panel opened by the click handler in the
        // enclosing listener.
        this.parent = parent;
    }

    @Override
    public void onResult(Bundle bundle) {
        // The panel is torn down only once; a second completion finds viewHolder null and only
        // rechecks the update dialog.
        if(this.parent.activity.viewHolder != null) {
            this.parent.activity.updateFaceSubtitle();
            this.parent.activity.viewHolder.close();
            // Both fields are cleared together because the click handler set them to the same
            // panel.
            this.parent.activity.viewHolder = null;
            this.parent.activity.activeFragment = null;
        }

        // Runs whether or not a panel was open, so the update check happens on every completion.
        this.parent.activity.checkUpdateDialog();
    }
}
