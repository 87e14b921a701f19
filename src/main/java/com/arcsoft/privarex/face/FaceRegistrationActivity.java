/*
 * Runs a four-page face registration flow for one camera, with a tutorial page, a capture page, a
 * progress page and a completion page, all held in a ViewPager through a FaceStepPagerAdapter. The
 * page steps call back through stepListener to change pages, play voice prompts, and start or
 * cancel capture. The activity sends commands through a FullRelayProxy and handles the JSON events
 * that arrive in commonListener, which move between pages, queue prompts or raise dialogs. Two
 * background tasks act as timeouts, waitTask on the capture page and verifyTask on the progress
 * page, and each is cancelled and woken with notifyAll when a reply arrives or the page is left. A
 * shared stopped flag lets only one blocking dialog open at a time and makes the handlers drop
 * late events while it is set.
 */
package com.arcsoft.privarex.face;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppStateListener;
import com.arcsoft.privarex.ApplicationManager;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.SoundPlayer;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.callback.ResultCallback;
import com.arcsoft.privarex.player.FullRelayProxy;
import com.arcsoft.privarex.player.RelayStateListener;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.IdleTimer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity result is RESULT_CANCELED unless a capture reply with regc 0 replaces it with
 * RESULT_OK and an intent carrying the face-manager action.
 */
public class FaceRegistrationActivity extends ForegroundAwareActivity {

    /**
     * Resolved from the intent extra in onCreate; its source id filters both relay events and peer
     * callbacks, so only this camera's messages act on the flow.
     */
    CameraInfo cameraInfo;
    ViewPager pager;
    View loadingView;
    TextView backText;
    ImageView backIcon;

    /**
     * Plays prompts by index into promptResIds for the durations in promptDurations; it is muted
     * while the activity is paused.
     */
    RegistrationSoundPlayer voicePrompter;
    /**
     * Direct references to the steps, so handlers can call step-specific methods such as
     * stopCapture, removePerson or setPersonId without going through the adapter.
     */
    CaptureStep captureStep;
    RegistrationProgressStep personStep;
    CompleteStep completeStep;

    /**
     * Timeout for the capture page's reply, also used as the monitor the background thread waits
     * on; a null value means no capture wait is pending, and the event handler tests for that.
     */
    BackgroundTask<Void, Void, Void> waitTask;
    /**
     * Timeout for the progress page's verification, handled the same way as waitTask but waiting
     * up to 120 seconds.
     */
    BackgroundTask<Void, Void, Void> verifyTask;

    private ProgressDialog loadingDialog;
    /**
     * Restarted with five minutes on every page change and on resume, and stopped on pause.
     */
    private IdleTimer idleTimer;
    private AudioManager audioManager;
    FaceStepPagerAdapter pagerAdapter;

    /**
     * Relay proxy for registration commands; getSoundPlayer and onActivated can swap in a new
     * instance when this one is not in use, so no other code should keep a copy of it.
     */
    FullRelayProxy faceRegistrar;

    /**
     * Prompts are loaded under ids equal to their index in promptResIds.
     */
    SoundPlayer soundPlayer;
    private FaceTutorialStep prepareStep;

    /**
     * A prompt's index is its id everywhere in this class: loadSound ids, enqueueSound indices and
     * promptDurations entries. Reordering this array without promptDurations mismatches sounds and
     * timings.
     */
    final int[] promptResIds = new int[] {
            R.raw.face_registration_look_straight,
            R.raw.face_registration_stand_straight,
            R.raw.face_registration_stand_closer,
            R.raw.face_registration_stand_farther,
            R.raw.face_registration_turn_left,
            R.raw.face_registration_turn_right,
            R.raw.face_registration_many_face,
            R.raw.face_registration_complete
    };

    /**
     * Milliseconds per prompt, in the same order as promptResIds; for example index 6 gives 7000
     * ms, which serves both as a queue duration and as the sleep in the many-face pause.
     */
    final int[] promptDurations = new int[] {
            2 * 1000,
            8 * 1000,
            3 * 1000,
            3 * 1000,
            6 * 1000,
            6 * 1000,
            7 * 1000,
            4 * 1000
    };

    /**
     * Set by startVerify and cleared by cancelCapture or finishRegistration, so cancelCapture
     * sends its command only while a session opened by startVerify is still open.
     */
    boolean sessionStarted = false;

    /**
     * Resolves the camera, fixes the orientation, presets a cancelled result and registers the
     * listeners. It then builds services, views and pages in that order, because initPages needs
     * the pager that initViews finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cid = getIntent().getStringExtra("com.talmera.aws.src");
        // Only in one app mode is the shared-camera list searched when the camera is not found
        // among the user's own cameras.
        cameraInfo = CameraManager.getInstance().findCameraById(cid);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro)
            cameraInfo = CameraManager.getInstance().findSharedCameraById(cid);

        if (cameraInfo == null) {
            finish();
        }

        // Phones are locked to portrait; other devices follow the sensor between the two landscape
        // orientations.
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // A back or cancel exit therefore reports RESULT_CANCELED; only a capture reply with regc
        // 0 changes it.
        setResult(RESULT_CANCELED);

        // skip registration when disconnected.
        PeerManager.addListener(peerListener);
        // Each listener added here is removed in onDestroy.
        NetworkChecker.addListener(networkListener);
        ApplicationManager.getInstance().addListener(sessionListener);

        setContentView(R.layout.face_registration);
        initServices();
        initViews();
        initPages();
    }

    private void initServices() {
        // The listener is attached at once, so relay events reach commonListener from the first
        // command onward.
        faceRegistrar = new FullRelayProxy(getApplicationContext(), cameraInfo, false, false);
        faceRegistrar.setListener(commonListener);
        voicePrompter = new RegistrationSoundPlayer(this);

        soundPlayer = SoundPlayer.getInstance(getApplicationContext());
        // Using the index as the sound id lets enqueueSound(i, ...) find the prompt loaded from
        // promptResIds[i].
        for (int i = 0; i < promptResIds.length; i++) {
            soundPlayer.loadSound(i, promptResIds[i]);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        idleTimer = new IdleTimer(getApplicationContext());
    }

    /**
     * Finds the back controls, the pager and the loading overlay, and wires the back text as the
     * on-screen back button.
     */
    private void initViews() {
        backText = (TextView) findViewById(R.id.face_registration_tv_back);
        backIcon = (ImageView) findViewById(R.id.face_registration_iv_back);

        // Only the two app modes tested here give the back text a custom colour.
        if (AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli) {
            Resources res = getResources();
            int textColor = res.getColor(R.color.changxing_face_registration_back_color);
            backText.setTextColor(textColor);
        }
        // The back text works like the back key, except on the completion page, where outside the
        // two modes below it removes the person through confirmExit.
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
                if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                    // For ChangXing and PrivarexAli, the back text on the complete page just exits
                    // when the step is not busy. No removal is done.
                    if(CompleteStep.class.isInstance(pagerAdapter.getCurrentStep())){
                        if(!completeStep.isBusy()){
                            FaceRegistrationActivity.this.finish();
                        }
                        return;
                    }
                }

                // The completion page labels this text do over (see showStep), so pressing it
                // removes the just-registered person before leaving.
                if(CompleteStep.class.isInstance(pagerAdapter.getCurrentStep())){
                    confirmExit();
                }else {
                    goBack();
                }

            }

        });
        pager = (ViewPager) findViewById(R.id.face_registration_cvp_pagers);
        loadingView = findViewById(R.id.face_registration_ll_loading);
    }

    /**
     * The order in the list fixes the page positions: 0 tutorial, 1 capture, 2 progress, 3
     * complete. gotoNextPage and gotoPreviousPage move by index, so reordering the list changes
     * the flow.
     */
    private void initPages() {
        prepareStep = new FaceTutorialStep(this, stepListener);
        captureStep = new CaptureStep(this, stepListener);
        personStep = new RegistrationProgressStep(this, stepListener);
        completeStep = new CompleteStep(this, stepListener);

        // Initial capacity 4 matches the four steps added below.
        List<FaceStep> steps = new ArrayList<FaceStep>(4);
        steps.add(prepareStep);
        steps.add(captureStep);
        steps.add(personStep);
        steps.add(completeStep);

        pagerAdapter = new FaceStepPagerAdapter(this, steps);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Removes the registered person on a background thread behind a progress dialog. It finishes
     * with a cancelled result when removePerson returns 0; any other value opens a dialog whose
     * retry button calls this method again.
     */
    final void confirmExit() {
        new BackgroundTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... args) {
                return completeStep.removePerson();
            }


            @Override
            protected void onPreExecute() {
                showProgress(getString(R.string.loading_message));
            }

            @Override
            protected void onPostExecute(Integer result) {
                onStatusFetched(result);
            }

            protected void onStatusFetched(Integer result) {
                dismissProgress();
                // The Integer is unboxed for the comparison, and any non-zero code counts as
                // failure.
                if (result == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    showRemoveFailedDialog();
                }
            }

        }.execute();
    }


    /**
     * Moves one page back, or finishes the activity when already on the first page; it returns
     * true in both cases.
     */
    final boolean goBack() {
        int currentPos = pager.getCurrentItem();
        if (currentPos > 0) {
            gotoPreviousPage(currentPos);
        } else {
            finish();
        }
        return true;
    }

    /**
     * Valid only for positions 1 to count minus 1; with four pages, 0 and 4 return false without
     * changes. It silences the page, closes any relay session tied to the page being left, then
     * steps back and restarts the idle timer.
     */
    private boolean gotoPreviousPage(int pos) {
        if (pos < 1 || pos >= pagerAdapter.getCount()) {
            return false;
        }

        // stepListener.stopSound only hides the loading overlay; the prompt queue is silenced on
        // the next line.
        stepListener.stopSound();
        voicePrompter.stopSound();

        FaceStep current = pagerAdapter.getStep(pos);
        // onPause and onProgressStart are called on the page being left, before it scrolls away.
        current.onPause();
        current.onProgressStart();

        // Leaving the capture or progress page cancels the relay session. Leaving the capture page
        // also ends the pending prepare wait, and leaving the progress page the verify wait, so
        // neither fires on another page.
        if (!FaceTutorialStep.class.isInstance(current)) {
            if (CaptureStep.class.isInstance(current)) {
                cancelCapture();
                if (waitTask != null) {
                    // Locking the task lets notifyAll wake its waiting thread early, and cancel
                    // makes the isCancelled check in its completion handler skip the failure
                    // dialog. Clearing the field marks that no wait is pending.
                    synchronized (waitTask) {
                        waitTask.cancel(true);
                        waitTask.notifyAll();
                        waitTask = null;
                    }
                }
            } else if (RegistrationProgressStep.class.isInstance(current)) {
                cancelCapture();
                if (verifyTask != null) {
                    synchronized (verifyTask) {
                        verifyTask.cancel(true);
                        verifyTask.notifyAll();
                        verifyTask = null;
                    }
                }
            }
        }

        // After the scroll, onEnter is called on the new current page.
        pager.setCurrentItem(pos - 1, true);
        pagerAdapter.getStep(pos - 1).onEnter();
        resetIdleTimer();
        return true;
    }

    /**
     * Valid only for positions 0 to count minus 2; with four pages, position 3 returns false,
     * since the completion page has no next page.
     */
    private boolean gotoNextPage(int pos) {
        if (pos < 0 || pos >= pagerAdapter.getCount() - 1) {
            return false;
        }

        // The page being left is paused and told progress started before the pager moves on.
        pagerAdapter.getStep(pos).onPause();
        pagerAdapter.getStep(pos).onProgressStart();

        pager.setCurrentItem(pos + 1, true);
        pagerAdapter.getStep(pos + 1).onEnter();
        resetIdleTimer();
        return true;
    }

    private void resetIdleTimer() {
        // Timeout in 5 minutes
        idleTimer.stop();
        // 5 * 60 * 1000 = 300000 ms, counted again from every page change or resume.
        idleTimer.start(5 * 60 * 1000);
    }

    /**
     * Only RESULT_OK results reach the current step; every result still reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            pagerAdapter.getCurrentStep().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On the complete page, ChangXing and PrivarexAli finish when the step is not busy. Other
        // providers ignore the back key there, and use the back text to remove the person and
        // exit.
        if (CompleteStep.class.isInstance(pagerAdapter.getCurrentStep())) {
            if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                if(!completeStep.isBusy()){
                    FaceRegistrationActivity.this.finish();
                }
            }
         } else {
            goBack();
        }
    }

    /**
     * Unmutes prompts and calls onEnter again on the current page, so a page paused in onPause
     * resumes its work.
     */
    @Override
    public void onResume() {
        super.onResume();
        voicePrompter.setMuted(false);

        pagerAdapter.getStep(pager.getCurrentItem()).onEnter();
        resetIdleTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Muting instead of stopping keeps the prompt queue in place while the activity is in the
        // background.
        voicePrompter.setMuted(true);

        pagerAdapter.getStep(pager.getCurrentItem()).onPause();
        idleTimer.stop();
    }

    /**
     * Listeners are removed first so no callback reaches a dying activity. Every step then gets
     * onLeave, and both waits are cancelled and woken so their threads return. The relay is shut
     * down only if in use, sounds are released and the saved volume is put back.
     */
    @Override
    public void onDestroy() {
        PeerManager.removeListener(peerListener);
        NetworkChecker.removeListener(networkListener);
        ApplicationManager.getInstance().removeListener(sessionListener);

        for (FaceStep step : pagerAdapter.steps) {
            step.onLeave();
        }

        if (waitTask != null) {
            synchronized (waitTask) {
                waitTask.cancel(true);
                waitTask.notifyAll();
                waitTask = null;
            }
        }
        if (verifyTask != null) {
            synchronized (verifyTask) {
                verifyTask.cancel(true);
                verifyTask.notifyAll();
                verifyTask = null;
            }
        }

        // The relay session is cancelled and shut down only while the proxy is in use; the field
        // is cleared either way.
        if (faceRegistrar.isInUse()) {
            cancelCapture();
            faceRegistrar.uninit();
        }
        faceRegistrar = null;

        if (soundPlayer != null) {
            soundPlayer.release();
        }

        // Puts back the music volume saved by lowerVolume, if one was saved.
        restoreVolume();
        super.onDestroy();
    }

    /**
     * Of these callbacks, only onCommonEvent acts; the connection-state callbacks are ignored.
     */
    RelayStateListener commonListener = new RelayStateListener() {
        @Override
        public void onTypeEvent(int type, int code) {
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onConnecting() {
            // nothing
        }

        @Override
        public void onBusy() {
            // nothing
        }

        // Parses the event on the calling thread and posts work to the UI thread only when the
        // device id matches this camera and data is non-empty. The data field holds nested JSON as
        // a string, for example type 2 with data "{\"regc\":0}", which is parsed again inside the
        // runnable.
        @Override
        public void onCommonEvent(final String json) {
            // While a blocking dialog is open, events are dropped, so a late reply cannot move
            // pages behind the dialog.
            if (stopped) {
                Logger.debug("FaceRegistrationActivity", String.format("onCommon callback is skipped because of stop process, data=[%s]", json));
                return;
            }

            try {
                JSONObject event = new JSONObject(json);
                String deviceId = event.optString("deviceid");
                final int type = event.optInt("type");
                final String data = event.optString("data");

                if (cameraInfo.getSrcId().equalsIgnoreCase(deviceId) && !TextUtils.isEmpty(data)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                String personId = null;
                                // A type 2 payload carries either a person id, acted on only on
                                // the progress page, or a regc code.
                                if (type == 2) {
                                    JSONObject json = new JSONObject(data);
                                    // Integer.MIN_VALUE marks a missing regc, so a payload without
                                    // the key is ignored as unknown.
                                    int regc = json.optInt("regc", Integer.MIN_VALUE);
                                    personId = json.optString("personid", null);

                                    // A person id on the progress page ends the verification wait.
                                    // An empty id opens the retry dialog, and any other id is
                                    // passed to the completion page before moving there.
                                    if (personId != null && RegistrationProgressStep.class.isInstance(pagerAdapter.getCurrentStep())) {
                                        if (verifyTask != null) {
                                            synchronized (verifyTask) {
                                                verifyTask.cancel(true);
                                                verifyTask.notifyAll();
                                                verifyTask = null;
                                            }
                                        }

                                        if ("".equals(personId)) {
                                            showRetryDialog();
                                        } else {
                                            // In one app mode the completion page keeps its
                                            // previous state and only receives the new person id.
                                            if(AppConfig.appMode != AppMode.ChangXing){
                                                completeStep.reset();
                                            }
                                            completeStep.setPersonId(personId);
                                            gotoNextPage(pager.getCurrentItem());
                                        }
                                    } else if (regc == Integer.MIN_VALUE) {
                                        // unknown message.
                                    } else if (CaptureStep.class.isInstance(pagerAdapter.getCurrentStep())) {

                                        // Capture codes count only while a capture wait is
                                        // pending, that is, between startVerify and either the
                                        // first regc 0 or leaving the page.
                                        if(waitTask != null){
                                            // regc 0 ends the wait, marks the result OK, silences
                                            // prompts and the overlay, lowers the volume again and
                                            // moves to the progress page.
                                            if (regc == 0) {
                                                if(waitTask != null){
                                                    synchronized (waitTask){
                                                        waitTask.cancel(true);
                                                        waitTask.notifyAll();
                                                        waitTask = null;
                                                    }
                                                }
                                                setResult(RESULT_OK, new Intent("com.talmera.aws.ResultActionFaceManager"));

                                                voicePrompter.stopSound();
                                                stepListener.stopSound();
                                                lowerVolume();

                                                gotoNextPage(pager.getCurrentItem());

                                            } else if (regc == 1) {
                                                // Each remaining code queues one prompt by index
                                                // with its duration: regc 1 queues index 1, regc 2
                                                // queues index 3, regc 3 queues index 2 and regc 6
                                                // queues index 6. Other values are ignored.
                                                voicePrompter.enqueueSound(1, promptDurations[1]);

                                                // Only in the two app modes tested here do these
                                                // codes also show a toast with the matching text.
                                                if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                                                    DeviceUtils.showToast(FaceRegistrationActivity.this,R.string.face_registration_stand_straight);
                                                }

                                            } else if (regc == 2) {
                                                voicePrompter.enqueueSound(3, promptDurations[3]);

                                                if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                                                    DeviceUtils.showToast(FaceRegistrationActivity.this,R.string.face_registration_stand_farther);
                                                }

                                            } else if (regc == 3) {
                                                voicePrompter.enqueueSound(2, promptDurations[2]);

                                                if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                                                    DeviceUtils.showToast(FaceRegistrationActivity.this,R.string.face_registration_stand_closer);
                                                }

                                            } else if (regc == 6) {
                                                voicePrompter.enqueueSound(6, promptDurations[6]);

                                                if(AppConfig.appMode == AppMode.ChangXing || AppConfig.appMode == AppMode.PrivarexAli){
                                                    DeviceUtils.showToast(FaceRegistrationActivity.this,R.string.face_registration_many_face);
                                                }

                                            }
                                        }

                                    } else if (regc != Integer.MIN_VALUE
                                            && RegistrationProgressStep.class.isInstance(pagerAdapter.getCurrentStep())) {

                                        // On the progress page only regc 6 acts, and manyFaceShown
                                        // lets a single pause run at a time until it has gone back
                                        // a page.
                                        if (regc == 6 && !manyFaceShown) {
                                            manyFaceShown = true;
                                            // warn: too many faces detected.
                                            new BackgroundTask<Void, Void, Void>() {

                                                @Override
                                                protected Void doInBackground(Void... args) {
                                                    SystemClock.sleep(200);
                                                    voicePrompter.enqueueSound(6, promptDurations[6]);
                                                    SystemClock.sleep(promptDurations[6] + 200);
                                                    return null;
                                                }

                                                @Override
                                                protected void onPreExecute() {
                                                    backText.setClickable(false);
                                                    personStep.cancelVoiceTask();
                                                    voicePrompter.stopSound();
                                                }

                                                @Override
                                                protected void onPostExecute(Void result) {
                                                    onPromptPauseDone(result);
                                                }

                                                protected void onPromptPauseDone(Void args) {
                                                    backText.setClickable(true);

                                                    // Going back from the progress page also cancels the
                                                    // relay session and the verification wait.
                                                    gotoPreviousPage(pager.getCurrentItem());
                                                    manyFaceShown = false;
                                                }

                                            }.execute();
                                        }
                                    }

                                } else if (type == 3) {
                                    // A type 3 payload acts only when it has an empty person id on
                                    // the progress page; it then ends the verification wait and
                                    // offers a retry.
                                    JSONObject json = new JSONObject(data);
                                    personId = json.optString("personid", null);

                                    if (personId != null && personId.equals("")
                                            && RegistrationProgressStep.class.isInstance(pagerAdapter.getCurrentStep())) {
                                        if (verifyTask != null) {
                                            synchronized (verifyTask) {
                                                verifyTask.cancel(true);
                                                verifyTask.notifyAll();
                                                verifyTask = null;
                                            }
                                        }

                                        showRetryDialog();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };


    /**
     * Set while a many-face pause on the progress page is running, and cleared after it has moved
     * back a page.
     */
    boolean manyFaceShown = false;

    /**
     * Callbacks the page steps use to drive the activity: navigation, prompts, the loading
     * overlay, the progress dialog and starting or ending capture.
     */
    RegistrationCallbacks stepListener = new RegistrationCallbacks() {

        @Override
        public void gotoStep(FaceStep step) {
            // When a step asks for the capture step, the capture session is started instead of
            // changing pages; this needs network, otherwise a warning opens that finishes the
            // activity on OK. Any other step moves to the page after it.
            if (CaptureStep.class.isInstance(step)) {
                if (NetworkChecker.isNetworkAvailable()) {
                    lowerVolume();
                    startVerify();
                } else {
                    showWarningDialog(getString(R.string.face_registration_lost_network));
                }
            } else {
                gotoNextPage(pagerAdapter.indexOfStep(step));
            }
        }

        // Returns the relay proxy, first replacing it with a new one with the same listener when
        // the current one is not in use.
        @Override
        public FullRelayProxy getSoundPlayer() {
            if (!faceRegistrar.isInUse()) {
                faceRegistrar = null;
                faceRegistrar = new FullRelayProxy(getApplicationContext(), cameraInfo, false, false);
                faceRegistrar.setListener(commonListener);
            }
            return faceRegistrar;
        }

        @Override
        public void showTip(String tip) {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void stopSound() {
            loadingView.setVisibility(View.GONE);
        }

        // Maps a resource id back to its prompt index and queues that prompt; an id missing from
        // promptResIds plays nothing.
        @Override
        public void playSound(int resId) {
            for (int i = 0; i < promptResIds.length; i++) {
                if (resId == promptResIds[i]) {
                    voicePrompter.enqueueSound(i, promptDurations[i]);
                }
            }
        }

        @Override
        public int getSoundDuration(int resId) {
            int duration = 0;
            for (int i = 0; i < promptResIds.length; i++) {
                if (resId == promptResIds[i]) {
                    duration = promptDurations[i];
                    break;
                }
            }
            return duration;
        }

        @Override
        public void cancelRegistration() {
            // Only silences the prompt queue; relay sessions and waits are left as they are.
            voicePrompter.stopSound();
        }

        // Starts a new attempt by clearing stopped, which lets the warnings below show. It refuses
        // when ten or more faces exist (except in one app mode) or when the network is down;
        // otherwise it jumps straight to the capture page and resets every page.
        @Override
        public void showVideo() {
            stopped = false;
            if (FaceManager.getInstance().getFaces().size() >= 10 && AppConfig.appMode != AppMode.ChangXing) {
                showWarningDialog(getString(R.string.face_registration_reach_max_num));
                return;
            }

            if (!NetworkChecker.isNetworkAvailable()) {
                showWarningDialog(getString(R.string.face_registration_lost_network));
                return;
            }

            int pos = pagerAdapter.indexOfStep(captureStep);
            int currPos = pager.getCurrentItem();
            // Jumps straight to the capture page, skipping pages in between; for example the retry
            // dialog on the progress page (2) goes back to capture (1). Nothing happens when
            // already on that page.
            if (pos > 0 && pos != currPos) {
                pagerAdapter.getStep(currPos).onPause();

                pager.setCurrentItem(pos, true);
                pagerAdapter.getStep(pos).onEnter();

                stopPages();
            }
        }

        @Override
        public void showProgress() {
            // Only dismisses an open progress dialog; it opens none.
            dismissProgress();
        }

        @Override
        public void finishRegistration() {
            // Runs on the UI thread, closes the session flag, sends command code 10 and starts a
            // 120-second verification wait. If the wait ends without being cancelled, the retry
            // dialog opens.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sessionStarted = false;
                    faceRegistrar.startFaceRegister(10);
                    verifyTask = new BackgroundTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            synchronized (verifyTask) {
                                try {
                                    // 120 * 1000 = 120000 ms; notifyAll from a reply or a page
                                    // change ends the wait early.
                                    verifyTask.wait(120 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            onTimeout(result);
                        }

                        protected void onTimeout(Void result) {
                            // A cancelled wait means a reply or a page change already dealt with
                            // the outcome, so no dialog opens.
                            if (!isCancelled()) {
                                showRetryDialog();
                            }
                        }
                    };
                    verifyTask.execute();
                }
            });
        }

        @Override
        public void showError(String errMsg) {
            // Uses the activity's progress dialog to show the message.
            FaceRegistrationActivity.this.showProgress(errMsg);
        }


        @Override
        public void showStep(FaceStep step) {
            if (FaceTutorialStep.class.isInstance(step)) {
                backText.setText(R.string.btn_cancel);
                backIcon.setVisibility(View.GONE);
            } else if (CompleteStep.class.isInstance(step)) {
                backText.setText(R.string.face_registration_do_over);

            } else {
                backText.setText(R.string.setup_back);
                backIcon.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Clears stopped, opens the session, sends command code 12 and waits up to 60 seconds for a
     * capture reply. If no reply with regc 0 cancels the wait, the prepare-failed dialog opens.
     */
    final void startVerify() {
        stopped = false;
        sessionStarted = true;
        faceRegistrar.startFaceRegister(12);
        waitTask = new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                synchronized (waitTask) {
                    try {
                        // 60 * 1000 = 60000 ms; the wait ends early when notifyAll is called on
                        // this task.
                        waitTask.wait(60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onWaitFinished(result);
            }

            protected void onWaitFinished(Void args) {
                if (!isCancelled()) {
                    // There's no response to the prepare command.
                    showPrepareFailedDialog();
                }
            }
        };
        waitTask.execute();
    }

    private void cancelCapture() {
        // Sends command code 11 only once per session, since the flag is cleared first.
        if (sessionStarted) {
            sessionStarted = false;
            faceRegistrar.startFaceRegister(11);
        }
    }

    /**
     * Calls onProgressStart on every step and hides the loading overlay; showVideo uses it after
     * jumping to the capture page.
     */
    final void stopPages() {
        for (FaceStep step : pagerAdapter.steps) {
            step.onProgressStart();
        }
        stepListener.stopSound();
    }

    /**
     * Shuts the relay down when the app is suspended and builds a new proxy on return if the old
     * one is not in use.
     */
    private AppStateListener sessionListener = new AppStateListener() {

        @Override
        public void onSuspended() {
            faceRegistrar.uninit();
        }

        @Override
        public void onActivated() {
            if (!faceRegistrar.isInUse()) {
                faceRegistrar = null;
                faceRegistrar = new FullRelayProxy(getApplicationContext(), cameraInfo, false, false);
                faceRegistrar.setListener(commonListener);
            }
        }

    };

    /**
     * Only onComplete acts: for this camera's id, and away from the completion page, it opens a
     * warning whose OK finishes the activity.
     */
    private EventCallback peerListener = new EventCallback() {



        @Override
        public void onComplete(String devId) {
            // A dialog is already open, so the callback is logged and dropped instead of stacking
            // a second one.
            if (stopped) {
                Logger.debug("FaceRegistrationActivity", String.format("stop process onPeerDisconnected because of stop process, peerId=[%s]", devId));
                return;
            }

            // Go out of registration page if camera gets disconnected
            if (cameraInfo.getSrcId().equalsIgnoreCase(devId)
                    && !CompleteStep.class.isInstance(pagerAdapter.getCurrentStep())) {// skip dialog when is complete page.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showWarningDialog(getString(R.string.camera_list_tips_disconnect));
                    }

                });
            }
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onResult(EventType type, Object result) {

        }

        @Override
        public void onNotify(String srcId, int notifyType, Object event) {

        }

    };

    private ResultCallback networkListener = new ResultCallback() {

        // Losing the network opens a warning whose OK finishes the activity; regaining it does
        // nothing.
        @Override
        public void onResult(boolean connected) {
            if (!connected) {
                // Leave registration on network disconnect.
                showWarningDialog(getString(R.string.face_registration_lost_network));
            }
        }

    };

    /**
     * Stops capture, prompts and the relay session after a capture timeout. OK only clears stopped
     * and keeps the user on the capture page for another attempt.
     */
    final void showPrepareFailedDialog() {
        if (stopped) {
            Logger.debug("FaceRegistrationActivity", "Skip show prepare failed dialog because of stop prcess");
            return;
        }

        stopped = true;

        captureStep.stopCapture();
        voicePrompter.stopSound();
        cancelCapture();

        AlertDialog dialog = DialogBuilder.newBuilder(this)
                .setTitle(R.string.uh_oh)
                .setMessage(R.string.face_registration_prepare_failed)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopped = false;
                    }
                })
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Set when a blocking dialog opens and cleared by startVerify, showVideo or the prepare-failed
     * OK button. While it is set, relay events, peer callbacks and the guarded dialogs are
     * skipped.
     */
    boolean stopped = false;

    /**
     * Opens after a verification timeout or an empty person id. Try again calls showVideo to go
     * back to the capture page; cancel finishes the activity.
     */
    final void showRetryDialog() {
        if(stopped){
            Logger.debug("FaceRegistrationActivity", "Skip to show waiting dialog because of stop process");
            return;
        }

        stopped = true;
        stepListener.stopSound();
        voicePrompter.stopSound();

        cancelCapture();
        AlertDialog dialog = DialogBuilder.newBuilder(this)
                .setTitle(R.string.uh_oh)
                .setMessage(R.string.face_registration_prepare_failed)
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stepListener.showVideo();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create();

        // Neither the back key nor a touch outside closes it, so the user must choose one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Not guarded by stopped. Retry runs confirmExit again, and cancel or a touch outside leaves
     * the user on the completion page.
     */
    final void showRemoveFailedDialog() {
        AlertDialog dialog = DialogBuilder.newBuilder(this)
                .setTitle(R.string.uh_oh)
                .setMessage(R.string.face_registration_remove_person_failed)
                .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmExit();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Any warning ends the activity when OK is pressed; the stopped flag keeps a second dialog
     * from stacking on it.
     */
    private void showWarningDialog(String msg) {
        if(stopped){
            Logger.debug("FaceRegistrationActivity", "Skip to show warning dialog because of stop process");
            return;
        }

        stopped = true;
        voicePrompter.stopSound();

        AlertDialog dialog = DialogBuilder.newBuilder(this)
                .setTitle(R.string.uh_oh)
                .setMessage(msg)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FaceRegistrationActivity.this.finish();
                    }
                })
                .create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismisses any open dialog first, so at most one progress dialog exists; it is indeterminate
     * and cannot be cancelled by the user.
     */
    private void showProgress(String msg) {
        dismissProgress();
        loadingDialog = ProgressDialog.show(this, null, msg, true, false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    final void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Integer.MIN_VALUE means no volume has been saved, so restoreVolume leaves the stream alone.
     */
    private int savedStreams = Integer.MIN_VALUE;

    final void lowerVolume() {
        // Sets the music stream two steps below its maximum; the original
        // volume is remembered once so it can be restored on exit.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The first call saves the current volume. For example, with a maximum of 15 and a volume
        // of 8, it saves 8 and sets 13. With a volume of 13 or more, 15 minus 13 is 2 or less, so
        // nothing is saved or changed, and the next call checks again.
        if (savedStreams == Integer.MIN_VALUE) {
            savedStreams = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((maxVolume - savedStreams) <= 2) {
                savedStreams = Integer.MIN_VALUE;
                return;
            }
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 2,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    private void restoreVolume() {
        // Runs only if lowerVolume saved a volume; the saved value is written back with the same
        // UI and sound flags.
        if (savedStreams != Integer.MIN_VALUE) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreams,
                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

}
