/*
 * Drives a firmware-update bar for one camera. show registers the update-state and camera
 * listeners, starts an update check and redraws the bar. dismiss undoes both registrations, marks
 * the bar closed and drops queued messages. State flows from the listeners and the check callback
 * into config, and refresh redraws the bar from config. Outcomes arrive as handler messages that
 * call showSuccess or showFailure. The closed field is shared with the inner classes, which drop
 * their work once it is set.
 */
package com.arcsoft.privarex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.OnUpdateStateListener;
import com.arcsoft.privarex.xmpp.UpdateResponse;

/**
 * The camera's firmware update bar over the player: shown while the camera has an update, it
 * starts the update on a tap and shows its progress, then how it ended. It checks for an update
 * when shown and again when the camera comes back or reports it is idle. While an update runs the
 * player counts as busy ({@link #isTalking()}).
 */
public class AudioTalkBar {

    /**
     * What the host hears about the update.
     */
    public interface Listener {
        void onCheckCompleted();

        void onUpdateReset();

        void onUpdateFailed(int resultCode);

        void onUpdateError();
    }

    final Activity activity;
    final CameraInfo config;
    final Listener listener;
    /**
     * Created together with the bar, so it runs on the looper of the thread that constructs the
     * bar; constructing the bar on a thread without a looper throws.
     */
    final Handler handler = new AudioTalkBar$UpdateResultHandler(this);
    /**
     * Read by the handler, the check callback and the state listener; set in dismiss and cleared
     * in show.
     */
    boolean closed = false;
    ProgressBar progressBar;
    private final View barView;
    private final OnUpdateStateListener stateListener = new AudioTalkBar$UpdateStateListener(this);
    private final EventCallback cameraListener = new AudioTalkBar$CameraEventCallback(this);
    /**
     * The visibility the host asks for; isActive shows the bar only while this is VISIBLE.
     */
    private int barVisibility = View.VISIBLE;

    public AudioTalkBar(Activity activity, View barView, CameraInfo config, Listener listener) {
        this.activity = activity;
        this.barView = barView;
        this.config = config;
        this.listener = listener;
        progressBar = (ProgressBar) barView.findViewById(R.id.player1bar_pb_update);
        barView.findViewById(R.id.player1bar_btn_update).setOnClickListener(new AudioTalkBar$UpdateButtonClickListener(this));
    }

    public void show() {
        // Cleared before the listeners are added, so events that arrive at once are not dropped as
        // coming to a closed bar.
        closed = false;
        config.addUpdateListener(stateListener);
        PeerManager.addListener(cameraListener);
        // refresh draws from the state config already holds; the check's outcome is stored through
        // UpdateCheckCallback.
        checkUpdate();
        refresh();
    }

    public void dismiss() {
        closed = true;
        config.removeUpdateListener(stateListener);
        PeerManager.removeListener(cameraListener);
        // A null token matches every message and callback, so outcomes still queued are never
        // shown after the bar goes away.
        handler.removeCallbacksAndMessages(null);
        barView.setVisibility(View.GONE);
    }

    /**
     * Whether the bar is up: the camera has an update and the bar may show.
     */
    public boolean isActive() {
        // For example, a camera with an update while the host passed GONE to setBarVisibility
        // gives false, so refresh hides the bar.
        return !closed && barVisibility == View.VISIBLE && config.hasFirmwareUpdate();
    }

    /**
     * Whether an update is running on the camera.
     */
    public boolean isTalking() {
        return isDownloading() || isInstalling();
    }

    /**
     * Shows the bar as the camera's update state says, with the progress while it runs.
     */
    public void refresh() {
        // GONE takes the bar out of layout. The progress bar appears only during a download or an
        // install, and starts at the progress that config holds.
        barView.setVisibility(isActive() ? View.VISIBLE : View.GONE);
        if (isTalking()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(config.getUpdateProgress());
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setBarVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, hides the bar, because refresh then
        // uses GONE.
        barVisibility = visibility;
        refresh();
    }

    /**
     * Puts the bar's top at the given height on the screen.
     */
    public void updateLayout(int top) {
        setTopOffset(top);
    }

    public void setTopOffset(int top) {
        // The cast needs the parent to give the bar margin layout params. Setting them again makes
        // the view lay out anew with the new margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) barView.getLayoutParams();
        params.topMargin = top;
        barView.setLayoutParams(params);
    }

    public void setBottomOffset(int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) barView.getLayoutParams();
        params.bottomMargin = bottom;
        barView.setLayoutParams(params);
    }

    public void setOffsetX(int x) {
        // Translation moves the drawn bar without changing its layout or margins.
        barView.setTranslationX(x);
    }

    public void setOffsetY(int y) {
        barView.setTranslationY(y);
    }

    final void checkUpdate() {
        // Each check gets a fresh callback tied to this bar.
        UpdateHelper.checkCameraUpdate(config.getSrcId(), new AudioTalkBar$UpdateCheckCallback(this));
    }

    final boolean isUpdateAllowed() {
        // Two conditions must hold: the camera is waiting for an update, and UpdateHelper reports
        // no update running. The second call takes no camera.
        return config.isWaitingUpdate() && !UpdateHelper.isUpdating();
    }

    final void startUpdate() {
        // The redraw right after the request shows the bar from whatever state config holds at
        // that moment.
        UpdateHelper.requestUpdate(activity, config);
        refresh();
    }

    final boolean isDownloading() {
        return config.isDownloadingUpdate();
    }

    final boolean isInstalling() {
        return config.isInstallingUpdate();
    }

    final void onUpdateResponse(UpdateResponse response) {
        // The response is stored before the redraw, so refresh reads it.
        config.setUpdateResponse(response);
        refresh();
    }

    final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The update finished; with notify the user is told.
     */
    final void showSuccess(boolean notify) {
        refresh();
        // A finishing activity gets no dialog, but the bar is still redrawn.
        if (notify && !activity.isFinishing()) {
            DialogBuilder.newBuilder(activity).setTitle(R.string.camera_update_title)
                    .setMessage(R.string.camera_update_success)
                    .setPositiveButton(R.string.btn_ok, new AudioTalkBar$SuccessOkButtonListener(this)).create().show();
        }
    }

    /**
     * The update failed; with notify the user may report it, try again or close.
     */
    final void showFailure(boolean notify) {
        refresh();
        if (notify && !activity.isFinishing()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
            AlertDialog dialog = DialogBuilder.newBuilder(activity).setTitle(R.string.camera_update_title)
                    .setView(view).create();
            // Each button's listener gets the dialog, so that it can dismiss the dialog itself.
            view.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setOnClickListener(new AudioTalkBar$FailureGetHelpClickListener(this, dialog));
            view.findViewById(R.id.mandatory_upgrade_failed_btn_try_again).setOnClickListener(new AudioTalkBar$FailureTryAgainClickListener(this, dialog));
            view.findViewById(R.id.mandatory_upgrade_failed_btn_later).setOnClickListener(new AudioTalkBar$FailureLaterClickListener(this, dialog));
            dialog.show();
        }
    }
}
