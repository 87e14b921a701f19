/*
 * Progress page of registration: a three-frame countdown image followed by a registering view with
 * a voice guide. The handler drives the sequence. Message 3 shows frame 3 and posts 2 a second
 * later, 2 posts 1, 1 posts 4, and 4 swaps in the registering view and starts a VoiceGuideTask.
 * That task posts 6, 7 and 5 back to update the tips. onEnter starts the countdown only when no
 * voice task exists, and onProgressStart resets the page to its countdown state. onPause drops
 * pending messages, and onLeave cancels the guide. App suspension is disallowed while the step is
 * entered and allowed again on pause or leave.
 */
package com.arcsoft.privarex.face;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.ApplicationManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;

/**
 * Represents the progress step for face registration.
 */
public class RegistrationProgressStep extends FaceStep {

    /** The voice guide task */
    private VoiceGuideTask voiceTask;

    ImageView progressImage;
    TextView tipText1;
    TextView tipText2;
    TextView tipText3;

    /**
     * A Handler built with no looper binds to the thread that constructs the step, which must have
     * one; messages posted from the guide's thread are handled there, so the views are touched on
     * that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressImage.setImageResource(R.drawable.face_process_1);
                // Frame 1 stays for one second before message 4 swaps in the registering view,
                // about three seconds after message 3.
                sendEmptyMessageDelayed(4, 1000);
            } else if (msg.what == 2) {
                progressImage.setImageResource(R.drawable.face_process_2);
                sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 3) {
                progressImage.setImageResource(R.drawable.face_process_3);
                sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 4) {
                showRegisteringView();
            } else if (msg.what == 5) {
                ((TextView)contentView.findViewById(R.id.face_registration_tv_registering)).setText(R.string.face_registration_almost_there);
                contentView.findViewById(R.id.face_registration_ll_progress_tips).setVisibility(View.INVISIBLE);
            } else if (msg.what == 6) {
                // Tips change only in these two app modes; in other modes the layout's own text
                // stays.
                if ((AppConfig.appMode == AppMode.ChangXing) || (AppConfig.appMode == AppMode.PrivarexAli)) {
                    tipText1.setText(R.string.face_registration_tips_left_1);
                    // The tip keeps the text size of the layout.
                    tipText2.setText(R.string.face_registration_tips_left_2);
                    tipText3.setText(R.string.face_registration_tips_left_3);
                    tipText2.setVisibility(View.VISIBLE);
                    tipText3.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 7) {
                if ((AppConfig.appMode == AppMode.ChangXing) || (AppConfig.appMode == AppMode.PrivarexAli)) {
                    tipText1.setText(R.string.face_registration_tips_right_1);
                    tipText2.setText(R.string.face_registration_tips_right_2);
                    tipText3.setText(R.string.face_registration_tips_right_3);
                    tipText2.setVisibility(View.VISIBLE);
                    tipText3.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public RegistrationProgressStep(ForegroundAwareActivity activity, RegistrationCallbacks callback) {
        super(activity, callback);
        contentView = LayoutInflater.from(context).inflate(R.layout.face_registration_progress, null);
        adjustPadding();
    }

    @Override
    protected void adjustPadding() {
        super.adjustPadding();
        // Cached because the handler updates these views repeatedly.
        tipText1 = ((TextView) contentView.findViewById(R.id.face_registration_ll_progress_tips1));
        tipText2 = (TextView) contentView.findViewById(R.id.face_registration_ll_progress_tips2);
        tipText3 = (TextView) contentView.findViewById(R.id.face_registration_ll_progress_tips3);
        progressImage = ((ImageView) contentView.findViewById(R.id.face_registration_iv_progress));
        // Starts at frame 3 so the countdown shows 3, 2, 1.
        progressImage.setImageResource(R.drawable.face_process_3);
        if ((AppConfig.appMode == AppMode.ChangXing)
                || (AppConfig.appMode == AppMode.PrivarexAli)) {
            tipText1.setText(R.string.face_registration_prepare);
            ((TextView) contentView.findViewById(R.id.face_registration_ll_progress_tips1)).setTextSize(25.0F);
            tipText2.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
        }
    }

    final void showRegisteringView() {
        // Cancelling wakes the old guide's wait, and that guide then calls cancelRegistration, so
        // at most one guide speaks.
        if (voiceTask != null) {
            voiceTask.cancel();
            voiceTask = null;
        }

        progressImage.setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.face_registration_rl_registering).setVisibility(View.VISIBLE);

        // Start voice guide
        voiceTask = new VoiceGuideTask(this);
        // The guide runs on its own thread and reports back through the handler.
        voiceTask.start();
    }

    @Override
    protected void onProgressStart() {
        // A running guide is cancelled the same way, which makes it call cancelRegistration.
        if (voiceTask != null) {
            voiceTask.cancel();
            voiceTask = null;
        }

        progressImage.setVisibility(View.VISIBLE);
        progressImage.setImageResource(R.drawable.face_process_3);
        ((TextView) contentView.findViewById(R.id.face_registration_tv_registering)).setText(R.string.face_registration_registration_progress);

        if ((AppConfig.appMode == AppMode.ChangXing) || (AppConfig.appMode == AppMode.PrivarexAli)) {
            tipText1.setText(R.string.face_registration_prepare);
            ((TextView) contentView.findViewById(R.id.face_registration_ll_progress_tips1)).setTextSize(25.0F);
            tipText2.setVisibility(View.GONE);
            tipText3.setVisibility(View.GONE);
        }

        // Puts back the tips block that message 5 hid and hides the registering view again.
        contentView.findViewById(R.id.face_registration_ll_progress_tips).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.face_registration_rl_registering).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onEnter() {
        // Suspension stays disallowed until onPause, with the activity visible, or onLeave allows
        // it again.
        ApplicationManager.getInstance().setSuspendAllowed(false);

        // Show this step
        callback.showStep(this);

        // An existing voice task means the guide already runs, so re-entry does not restart the
        // countdown.
        if (voiceTask == null) {
            handler.sendEmptyMessage(3);
        }
    }

    public void cancelVoiceTask() {
        if (voiceTask != null) {
            voiceTask.cancel();
            voiceTask = null;
        }
    }

    @Override
    public void onPause() {
        // Suspension is allowed again only while the activity is still visible.
        if (activity.isVisble()) {
            ApplicationManager.getInstance().setSuspendAllowed(true);
        }
        // Drops pending countdown and tip messages; a running voice task is not cancelled here and
        // can still post.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLeave() {
        // Just end all jobs
        ApplicationManager.getInstance().setSuspendAllowed(true);
        // Cancelling makes a waiting guide call cancelRegistration before its thread ends.
        if (voiceTask != null) {
            voiceTask.cancel();
            voiceTask = null;
        }
    }

}
