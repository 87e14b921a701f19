/*
 * Reacts to geofence broadcasts for the location chooser screen. Errors and unknown actions are
 * shown to the user. When a geofence is added, it marks the fence for the activity's source as
 * added and turns on LBS for the screen's schedule type. All state it reads or changes belongs to
 * the activity: its progress indicator, geofence store, source id and schedule type.
 */
package com.arcsoft.privarex.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.geofence.SimpleGeofence;

/**
 * Receives geofence added, deleted, transition and error broadcasts
 * for the location chooser screen.
 */
public class LocationGeofenceReceiver extends BroadcastReceiver {

    /**
     * The screen whose progress indicator, toasts, geofence store, sourceId and scheduleType this
     * receiver uses; no other state is kept here.
     */
    final CameraSettingChooseLocationActivity activity;

    public LocationGeofenceReceiver(CameraSettingChooseLocationActivity cameraSettingChooseLocationActivity) {
        activity = cameraSettingChooseLocationActivity;
    }

    /*
     * Receives incoming intents.
     * @param intent A geofence-related intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the broadcast action
        String action = intent.getAction();

        // Every action except a transition dismisses the progress indicator before it is handled.
        if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ERROR")) {
            activity.dismissProgress();
            handleGeofenceError(context, intent);
        } else if ((TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED"))
                || (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED"))) {
            activity.dismissProgress();
            handleGeofencesAdded(context, intent, action);
        } else if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCE_TRANSITION")) {
            handleGeofenceTransition(context, intent);
        } else {
            activity.dismissProgress();
            // The unexpected action is written to the log, and the user gets only a generic toast.
            String err = String.format("Invalid action %1$s received.", action);
            Logger.error("Geofence Detection", err);
            activity.showToast(context, "Invalid action received. See error log for details.");
        }
    }

    /**
     * Transitions are not handled here.
     *
     * @param context   A context.
     * @param intent    The incoming intent, containing the transition and the fired geofence(s)
     */
    private void handleGeofenceTransition(Context context, Intent intent) {
    }

    /**
     * Logs the reported geofence error and shows it to the user.
     *
     * @param context   A context.
     * @param intent    The incoming intent, carrying the error status
     */
    private void handleGeofenceError(Context context, Intent intent) {
        // The status string is logged and shown exactly as received.
        String msg = intent.getStringExtra("com.arcsoft.privarex.geofence.EXTRA_GEOFENCE_STATUS");
        Logger.error("Geofence Detection", msg);
        activity.showToast(context, msg);
    }

    /*
     * When the intent contains "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED",
     * marks the geofence as added and enables the LBS status for the schedule type.
     * @param intent A geofence-related intent
     */
    private void handleGeofencesAdded(Context context, Intent intent, String action) {
        // Deleted broadcasts also reach this method but do nothing here beyond the dismissal done
        // in onReceive.
        if (TextUtils.equals(action, "com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED")) {
            Logger.debug("Geofence Detection", "ACTION_GEOFENCES_ADDED");
            // The fence is looked up by the activity's sourceId, so only that camera's fence is
            // marked and checked.
            SimpleGeofence fence = activity.geofenceStore.getGeofence(activity.sourceId);
            if (fence != null) {
                // A fence already marked as added returns early, so repeated added broadcasts for
                // it do not enable LBS again.
                if (fence.isGeofenceAdded()) {
                    Logger.debug("Geofence Detection", "ACTION_GEOFENCES_ADDED isAdded return");
                    return;
                }
                fence.setGeofenceAdded(true);// add success
                // Both the in-memory fence and the store are marked so they stay in step.
                activity.geofenceStore.setGeofenceAdded(activity.sourceId, true);
            }
            // Type codes: turn on/off is 1, cloud recording is 2, alerts is 3. An unknown schedule
            // type stays 1.
            String lbsType = "1";
            // Matching ignores case. The explicit "1" for turn on/off is the same value as the
            // default.
            if("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(activity.scheduleType))
            {
                lbsType = "1";
            }
            else if("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(activity.scheduleType))
            {
                lbsType = "3";
            }
            else if("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(activity.scheduleType))
            {
                lbsType = "2";
            }
            // Status is 1 only when the fence exists and is active. A missing fence still enables
            // LBS, with status 0.
            String status = "0";
            if (fence != null && fence.isInGeofence()) {
                status = "1";
            }
            Logger.info("Geofence Detection", "enableAndUpdateLBSStatus, lbsType=" + lbsType + ", mScheduleType=" + activity.scheduleType);
            // For example, schedule type ScheduleAlerts with a fence that is active gives
            // enableLbsStatus("3", true, "1"). A missing fence with the turn on/off type gives
            // ("1", true, "0").
            activity.enableLbsStatus(lbsType,true,status);
        }
    }
}
