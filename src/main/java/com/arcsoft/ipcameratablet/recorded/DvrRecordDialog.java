/*
 * Builds a list dialog with one label per record date, made with String.valueOf, so the label text
 * depends on each element's toString. The tapped index is sent as the group-position extra of a
 * date-change broadcast. The dialog keeps only the context, the device name and the date list.
 */
package com.arcsoft.ipcameratablet.recorded;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.utils.DialogBuilder;

import java.util.List;

/**
 * Lets the user jump to one of the days that have recordings: it lists the record dates of the
 * page in list order, and picking one broadcasts "com.talmera.aws.videodatechange" with that
 * date's group position, which the recorded-videos screen scrolls to.
 */
public class DvrRecordDialog {
    private final Context context;
    private final String deviceName;
    /**
     * Kept by reference, so later changes to the caller's list change what show displays.
     */
    private final List<?> recordDates;

    /**
     * @param srcId the camera's source id
     * @param macId the camera shown on the screen
     * @param mode the record mode of the page
     * @param time the time the page shows now, in milliseconds
     * @param recordDates the page's record dates, one per date group
     */
    public DvrRecordDialog(Context context, String srcId, String macId, String deviceName, int mode, long time,
            List<?> recordDates) {
        this.context = context;
        this.deviceName = deviceName;
        this.recordDates = recordDates;
    }

    /**
     * Shows the dates; nothing is shown while the page has none.
     */
    public void show(View anchor) {
        if (recordDates == null || recordDates.isEmpty()) {
            return;
        }
        // Example: dates d0, d1 and d2 give three labels, and tapping the second sends group
        // position 1.
        String[] labels = new String[recordDates.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(recordDates.get(i));
        }
        DialogBuilder.newBuilder(context)
                .setTitle(deviceName)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the index is sent, so the receiver must map it back to its own date
                        // groups in the same order.
                        Intent intent = new Intent("com.talmera.aws.videodatechange");
                        intent.putExtra("com.talmera.aws.grouppos", which);
                        context.sendBroadcast(intent);
                    }
                })
                .create()
                .show();
    }
}
