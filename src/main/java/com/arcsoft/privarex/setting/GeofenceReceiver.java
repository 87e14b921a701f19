/*
 * Routes geofence broadcasts to the schedule activity given at construction. Error actions hide
 * the activity's progress, then log and toast the status extra. Added and deleted actions hide
 * progress, and only the deleted action then clears the stored geofence for the activity's camera
 * and disables its enabled LBS status. Transition actions change nothing, including the progress
 * indicator. Any other action, including a null one, hides progress and is logged and toasted as
 * invalid. The receiver reads the activity's geofenceManager, camera and lbsStatus fields
 * directly.
 */
package com.arcsoft.privarex.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;

public class GeofenceReceiver extends BroadcastReceiver {
    final CameraSettingScheduleActivity activity;

    public GeofenceReceiver(CameraSettingScheduleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // TextUtils.equals tolerates a null action, which matches no branch and so reaches the
        // invalid-action branch.
        if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ERROR")) {
            activity.hideProgress();
            handleError(context, intent);
        } else if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED")
                || TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED")) {
            activity.hideProgress();
            handleGeofencesDeleted(context, intent, action);
        } else if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCE_TRANSITION")) {
            handleTransition(context, intent);
        } else {
            activity.hideProgress();
            Logger.error("Geofence Detection", String.format("Invalid action %1$s received.", action));
            DeviceUtils.showToast(context, "Invalid action received. See error log for details.");
        }
    }

    private void handleGeofencesDeleted(Context context, Intent intent, String action) {
        // ADDED is routed here as well, but it passes through without any effect.
        if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED")) {
            Logger.debug("Geofence Detection", "ACTION_GEOFENCES_REMOVED");
            activity.geofenceManager.clearGeofence(activity.camera.getSrcId());
            // The status is disabled only when it exists and is currently enabled, so a repeated
            // deletion does nothing further.
            if (activity.lbsStatus != null && activity.lbsStatus.enable) {
                activity.disableLbsStatus(activity.lbsStatus, true);
            }
        }
    }

    private void handleTransition(Context context, Intent intent) {

    }

    private void handleError(Context context, Intent intent) {
        // The extra is read without a default, so it is null when the sender omitted it.
        String error = intent.getStringExtra("com.arcsoft.privarex.geofence.EXTRA_GEOFENCE_STATUS");
        Logger.error("Geofence Detection", error);
        DeviceUtils.showToast(context, error);
    }

}
