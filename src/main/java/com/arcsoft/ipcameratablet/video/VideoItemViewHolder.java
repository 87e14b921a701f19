/*
 * Holds the views of one video row and updates them from a DownloadTask. bindState sets the
 * completed, paused and cancel views according to the task's state code, and calls bindProgress
 * for codes 1, 2, 4 and 5. For code 8 it also shows a network toast when no network is available.
 * bindProgress sets the progress bar and the size and speed texts according to the task's progress
 * state. In either method, a code not listed leaves the views unchanged.
 */
package com.arcsoft.ipcameratablet.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.download.DownloadTask;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FormatUtils;
import com.arcsoft.codec.DateUtils;

class VideoItemViewHolder {

    View rootView;

    ImageView thumbnail;
    TextView titleText;
    TextView subtitleText;
    ImageView moreIcon;

    ImageView statusIcon;
    TextView durationText;
    View progressView;
    View completedView;
    ProgressBar progressBar;
    TextView progressText;
    TextView sizeText;
    ProgressBar smallProgressBar;
    ImageView errorIcon;

    View pausedView;
    View cancelView;
    View downloadView;
    View retryView;

    ImageView playIcon;
    ImageView selectIcon;

    public void bindState(Context context, DownloadTask task) {
        // Codes 1 and 2 show the paused and cancel controls together with progress. Code 6 shows
        // the same controls but leaves the progress views as they were. Codes 4 and 5 show the
        // completed view with cancel. Code 8 shows the completed view, with cancel hidden but
        // still taking space.
        switch (task.state) {
            case 1:
                completedView.setVisibility(View.GONE);
                pausedView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                bindProgress(context, task);
                break;
            case 2:
                completedView.setVisibility(View.GONE);
                pausedView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                bindProgress(context, task);
                break;
            case 6:
                completedView.setVisibility(View.GONE);
                pausedView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                break;
            case 4:
                bindProgress(context, task);
                completedView.setVisibility(View.VISIBLE);
                pausedView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                break;
            case 5:
                bindProgress(context, task);
                completedView.setVisibility(View.VISIBLE);
                pausedView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                break;
            case 8:
                completedView.setVisibility(View.VISIBLE);
                pausedView.setVisibility(View.GONE);
                cancelView.setVisibility(View.INVISIBLE);
                // The toast is only a warning; the views above are set whatever the network state.
                if (!NetworkChecker.isNetworkAvailable())
                    DeviceUtils.showToast(context, context.getResources().getString(R.string.qrc_check_network));
                break;
        }
    }

    void bindProgress(Context context, DownloadTask task) {
        switch (task.progressState) {
            case 0:
                progressBar.setIndeterminate(false);
                progressBar.setProgress(0);

                sizeText.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.GONE);
                break;
            case 1:
                // A totalSize of -2 is drawn like state 0: the bar is empty and the size text is
                // hidden but keeps its space.
                if (task.totalSize == -2) {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(0);

                    sizeText.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.GONE);
                    break;
                }
                // When totalSize is -1 the bar becomes indeterminate, and the size text shows only
                // the loaded amount.
                if (task.totalSize == -1) {
                    progressBar.setIndeterminate(true);
                    
                    String downloadedText = FormatUtils.formatFileSize(context, task.loadedSize);
                    sizeText.setText(downloadedText);
                } else {
                    progressBar.setIndeterminate(false);
                    // The percent uses integer math. For example, loadedSize 512 and totalSize
                    // 2048 give 51200 / 2048 = 25.
                    int progress = (int) (task.loadedSize * 100 / task.totalSize);
                    progressBar.setProgress(progress);

                    String downloadedText = FormatUtils.formatFileSize(context, task.loadedSize);
                    String totalText = FormatUtils.formatFileSize(context, task.totalSize);
                    sizeText.setText(downloadedText + "/" + totalText);
                }

                // progressText gets the formatted speed, but its visibility is set to GONE just
                // below.
                String speedText = DateUtils.format(task.speed);
                progressText.setText(speedText);

                sizeText.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                break;
            case 2:
                progressBar.setIndeterminate(false);
                // State 2 uses the task's own progress value instead of working it out from the
                // sizes.
                progressBar.setProgress(task.progress);
                sizeText.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.GONE);
                break;
        }
    }
}
