package com.arcsoft.ipcameratablet.record;

import android.app.Activity;

import com.talmera.aws.R;
import com.arcsoft.ipcameratablet.CameraSession;
import com.arcsoft.privarex.data.CloudVideoEvent;
import com.arcsoft.privarex.utils.DialogBuilder;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the details of a camera's recorded events in a dialog: when each one started and ended.
 */
public class RecordingManager {
    private final Activity activity;
    private final CameraSession session;

    /**
     * @param owner the account the events belong to
     */
    public RecordingManager(Activity activity, CameraSession session, String owner) {
        this.activity = activity;
        this.session = session;
    }

    /**
     * Closes the camera's session, when its owner goes away.
     */
    public void close() {
        session.close();
    }

    public void show(CloudVideoEvent event) {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        String message = activity.getString(R.string.tb_record_details,
                format.format(new Date(event.getStartTime())), format.format(new Date(event.getEndTime())));
        DialogBuilder.newBuilder(activity)
                .setTitle(session.getDeviceName())
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, null)
                .create()
                .show();
    }
}
