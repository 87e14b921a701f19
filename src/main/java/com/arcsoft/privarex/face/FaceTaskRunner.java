/*
 * Runs the cloud confirm and delete of face features, each on its own thread, and reports both
 * outcomes to the listener together. Each job sets its state to 0 while running and to 1 or 2 when
 * it finishes. notifyResult does nothing while either state is 0. A list that is null or empty
 * starts no thread and leaves its state at 2, which the report gives as not succeeded. If both
 * lists are empty, no thread starts and the listener is not called.
 */
package com.arcsoft.privarex.face;

import android.content.Context;

import com.arcsoft.privarex.account.FaceCloudManager;

import java.util.List;

/**
 * Represents the runner to process face tasks.
 */
class FaceTaskRunner {

    final FaceRecognitionActivity activity;

    final Context context;

    final String userName;

    final String deviceId;

    private final FaceImproveCallback listener;

    /** Task states: 0 running, 1 succeeded, 2 failed or not started */
    int confirmState;

    int deleteState;

    public FaceTaskRunner(FaceRecognitionActivity activity, Context context, String userName, String deviceId, FaceImproveCallback listener) {
        this.activity = activity;
        // Both states start at 2, so a job that was never submitted does not stop the other one's
        // report.
        confirmState = 2;
        deleteState = 2;
        this.context = context;
        this.userName = userName;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    public void submitTasks(final List<String> confirmFaces, final List<String> deleteFaces) {
        if ((confirmFaces != null) && (confirmFaces.size() > 0)) {
            // Set before the thread starts so notifyResult sees this job as running from the
            // start.
            confirmState = 0;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (FaceCloudManager.confirmFeatures(context, confirmFaces, userName, deviceId)) {
                        confirmState = 1;
                    } else {
                        confirmState = 2;
                    }

                    // Each job calls this when it ends; the call that finds neither state at 0
                    // reports.
                    notifyResult();
                }

            }, "ConfirmFaceTask").start();
        } else {
            confirmState = 2;
        }

        if ((deleteFaces != null) && (deleteFaces.size() > 0)) {
            deleteState = 0;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (FaceCloudManager.deleteFeatures(context, deleteFaces, userName, deviceId)) {
                        deleteState = 1;
                    } else {
                        deleteState = 2;
                    }

                    notifyResult();
                }

            }, "DeleteFaceTask").start();
        } else {
            deleteState = 2;
        }
    }

    final void notifyResult() {
        // Example: confirm ends with 1 while delete is still 0, so this returns; when delete later
        // ends with 2, the listener gets (true, false).
        if (confirmState == 0 || deleteState == 0) {
            return;
        }

        if (listener != null) {
            // Called on the worker thread that finished, not on the UI thread.
            listener.onStateChanged(
                    confirmState == 1,
                    deleteState == 1);
        }
    }

}
