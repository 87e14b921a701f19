/*
 * Starts or stops recording of the live stream when the record toggle changes. Checking it resets
 * the clock label to zero, shows it, and starts recording through the VideoPlayer's mux manager
 * with a PlaybackTimeUpdater for the clock and a stop listener. Unchecking stops the recording.
 * When recording ends, the stop listener hides the clock, shows a saved or failure message,
 * registers a saved file with DownloadManager when supported, and fades in the hint. Nothing
 * happens when the owner has no camera state.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.talmera.aws.R;
import com.arcsoft.privarex.player.RecordStopListener;
import com.arcsoft.privarex.utils.AccountSettings;
import com.arcsoft.privarex.utils.DeviceCapabilities;

import java.io.File;

class RecordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerBarController owner;
    
    RecordToggleListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VideoRenderer cameraState = owner.getCameraState();
        if (cameraState != null) {
            if (isChecked) {
                RecordStopListener stopListener = new RecordStopListener() {
                    @Override
                    @SuppressLint({"NewApi"})
                    public void onRecordStopped(final boolean saved, final String path) {
                        // All view updates are posted through uiHandler instead of being made
                        // inside the callback. saved and path are final so the Runnable can
                        // capture them.
                        owner.uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                owner.clockText.setVisibility(View.GONE);
                                String message;
                                if (saved) {
                                    // capture_saved is a format string that gets the saved file
                                    // path substituted in.
                                    message = String.format(owner.activity.getString(R.string.capture_saved), path);
                                    owner.deviceNameText.setText(message);
                                    File file = new File(path);
                                    // register the recorded clip with the system downloads list
                                    if(DeviceCapabilities.supportsCompletedDownloads) {
                                        DownloadManager downloadManager = (DownloadManager)owner.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                        // The clip is listed with its file name as title and
                                        // description, mime type video/mp4 and its current length.
                                        // The true argument lets the media scanner pick it up, and
                                        // the final false suppresses the download notification.
                                        downloadManager.addCompletedDownload(file.getName(), file.getName(), true, "video/mp4", file.getAbsolutePath(), file.length(), false);
                                    }
                                } else {
                                    message = owner.activity.getString(R.string.msg_18);
                                    owner.deviceNameText.setText(message);
                                }

                                owner.fadeInHint();
                            }
                        });
                    }
                };
                // The clock shows zero duration before the first time update from the recorder
                // arrives.
                owner.clockText.setText(AccountSettings.formatDuration(0L, false));
                owner.clockText.setVisibility(View.VISIBLE);
                ((VideoPlayer)cameraState).getMuxManager().startRecord(new PlaybackTimeUpdater(owner, owner.clockText), stopListener);
            } else {
                ((VideoPlayer)cameraState).getMuxManager().stopRecord();
            }
        }

    }
}
