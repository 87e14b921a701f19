/*
 * An Android screen for one camera's sound settings. It reads the camera id, a CameraSoundInfo, a
 * mute schedule list, a schedule type and an alerts flag from the launching intent. The sound
 * switch sends sub-command 37 through PurchaseManager or XmppSender, depending on
 * AppConfig.usePurchaseApi. The matching listener then confirms the new state or reverts the
 * switch. The off-schedule row opens CameraSettingScheduleActivity and takes back an edited list.
 * The background audio switch is saved to local preferences. Online-status messages from
 * PeerManager refresh which switches are usable. Leaving through the title, the back key or
 * onBackPressed first puts the possibly changed sound info and schedule list into the result
 * intent.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingSoundActivity extends ForegroundAwareActivity {

    CameraInfo cameraInfo;
    /**
     * Comes from an intent extra, is changed in place by the switches and command replies, and is
     * handed back unchanged in identity by buildResultIntent.
     */
    CameraSoundInfo cameraSoundInfo;

    SettingItemView soundSwitch;
    SettingItemView offScheduleView;
    SettingItemView backgroundAudioView;

    /**
     * Replaced wholesale when the schedule screen returns a new list; also passed on to that
     * screen and returned in the result intent.
     */
    ArrayList<ScheduleInfo> scheduleList;

    AlertDialog alertDialog;
    /**
     * True when alert sounds are on, which makes turning sound off go through a confirmation
     * dialog; defaults to true when the extra is absent.
     */
    boolean alertsSoundStatus;

    private ProgressDialog connectingDialog;
    /**
     * Overwritten in onCreate from the intent, so it becomes null when that extra is missing.
     */
    private String scheduleType = "com.talmera.aws.ScheduleMute";
    private DateFormat dateFormat;
    /**
     * Handles replies to XmppSender commands; it ignores replies for other cameras and, for this
     * one, always dismisses the progress dialog first.
     */
    private XmppResultListener cameraEventListener = new XmppResultListener() {
        @Override
        public void onResult(String cameraId, XmppMessage sentMessage, XmppResponse response) {
            if (cameraInfo.getSrcId().equalsIgnoreCase(cameraId)) {
                dismissConnectingDialog();
                if (response.getResultCode() == 0) {
                    //response is right
                    switch (response.getSubCommand()) {
                        case 37:
                            // On success the stored sound value follows the switch's current
                            // position, and the schedule row is usable only while sound is on.
                            cameraSoundInfo.setSoundOn(soundSwitch.isChecked() ? 1 : 0);
                            if(cameraSoundInfo.isSoundOn())
                                offScheduleView.setEnabled(true);
                            else
                                offScheduleView.setEnabled(false);
                            break;
                    }
                } else {
                    //response is wrong
                    showStringResToast(R.string.msg_18);
                    switch (response.getSubCommand()) {
                        case 37:
                            // The sent message is assumed to be an XmppValueMessage carrying the
                            // requested value 0 or 1.
                            XmppValueMessage mes = (XmppValueMessage) sentMessage;
                            // The switch is set to the opposite of the value that was requested:
                            // sending 1 and failing leaves the switch off and soundOn at 0.
                            int isOn = Integer.parseInt(String.valueOf(mes.getValue()));
                            soundSwitch.setChecked(isOn != 1, false);
                            cameraSoundInfo.setSoundOn(isOn != 1 ? 1 : 0);
                            if(cameraSoundInfo.isSoundOn())
                                offScheduleView.setEnabled(true);
                            else
                                offScheduleView.setEnabled(false);
                            break;
                    }
                }
            }
        }
    };
    /**
     * Watches camera traffic from PeerManager; registered in onCreate and removed in onDestroy, so
     * it only refreshes this screen while it exists.
     */
    private EventCallback messageListener = new EventCallback() {
        @Override
        public void onResult(EventType event, Object params) {
            if (event == EventType.CameraMessage) {
                if (params instanceof XmppMessage) {
                    XmppMessage mess = (XmppMessage) params;
                    int cmd = mess.getCommand();
                    // Only command 1816 messages are treated as online status updates, and only
                    // when they come from this camera.
                    if (cmd == 1816) {
                        //deal online status change
                        XmppValueMessage m = (XmppValueMessage) mess;
                        if (cameraInfo.getSrcId().equalsIgnoreCase(m.getSrcId())) {
                            int status = Integer.parseInt(String.valueOf(m.getValue()));
                            // A status of -1 is ignored, leaving the camera's last known status
                            // and the switches as they were.
                            if (status != -1) {

                                cameraInfo.setDeviceStatus(status);
                                // refreshSoundState changes views, so it is posted to the UI
                                // thread instead of running in this callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        refreshSoundState();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onComplete(String dest) {
            // Completion and error events for this camera both just refresh the switch state,
            // which reads connection and online status anew.
            if (cameraInfo.getSrcId().equalsIgnoreCase(dest)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSoundState();
                    }
                });
            }
        }

        @Override
        public void onError(String dest) {
            if (cameraInfo.getSrcId().equalsIgnoreCase(dest)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSoundState();
                    }
                });
            }
        }

        @Override
        public void onNotify(String dest, int event, Object params) {

        }
    };
    /**
     * Handles replies to PurchaseManager commands, mirroring cameraEventListener but with the
     * sub-command and value given as commandId and result.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onResult(String deviceId, int action, int commandId, Object result, int status) {
            // Once the screen is closed or finishing the reply is dropped before any view or
            // dialog is touched.
            if (isClosed() || isFinishing()) {
                return;
            }

            if (!cameraInfo.getSrcId().equalsIgnoreCase(deviceId)) {
                return;
            }

            // common UI stuff
            dismissConnectingDialog();

            if (status == 0) {
                switch (commandId) {
                    case 37:
                        // Same success rule as the XMPP path: soundOn follows the switch and gates
                        // the schedule row.
                        cameraSoundInfo.setSoundOn(soundSwitch.isChecked() ? 1 : 0);
                        if (cameraSoundInfo.isSoundOn())
                            offScheduleView.setEnabled(true);
                        else
                            offScheduleView.setEnabled(false);
                        break;
                }
            } else {
                showStringResToast(R.string.msg_18);

                switch (commandId) {
                    case 37:
                        // revert UI
                        int isOn = Integer.parseInt(String.valueOf(result));
                        soundSwitch.setChecked(isOn != 1, false);
                        cameraSoundInfo.setSoundOn(isOn != 1 ? 1 : 0);
                        if (cameraSoundInfo.isSoundOn())
                            offScheduleView.setEnabled(true);
                        else
                            offScheduleView.setEnabled(false);
                        break;
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Non-phone devices are held in sensor landscape and phones in portrait before the layout
        // is inflated.
        if (!DeviceUtils.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.camera_setting_sound);

        if (getIntent() != null) {
            // The camera is looked up by id among own cameras; in HemuPro mode shared cameras are
            // tried next. cameraInfo is used without a null check from here on.
            cameraInfo = CameraManager.getInstance()
                    .findCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
            if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
                cameraInfo = CameraManager
                        .getInstance()
                        .findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
            }
            // These extras supply the state shown on this screen; the sound info and schedule list
            // are returned later through buildResultIntent.
            cameraSoundInfo = getIntent().getParcelableExtra("com.talmera.aws.CameraSoundInfo");
            scheduleList = getIntent().getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
            scheduleType = getIntent().getStringExtra("com.talmera.aws.ScheduleType");
            alertsSoundStatus = getIntent().getBooleanExtra(
                    "com.talmera.aws.AlertsSoundStatus", true);
        }

        // Registration comes before the views are built, so status events can reach
        // refreshSoundState from the start.
        PeerManager.addListener(messageListener);
        initViews();
        refreshSoundState();
    }

    private void initViews() {
        // Tapping the title acts like back: it sets the result first, so the caller receives the
        // current sound info and schedule list.
        findViewById(R.id.camera_sound_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildResultIntent();
                CameraSettingSoundActivity.this.finish();
            }
        });

        soundSwitch = (SettingItemView) findViewById(R.id.camera_sound_siv_sound);

        soundSwitch.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(SettingItemView view, final boolean isChecked) {

                // A selected switch is one setViewState marked as unavailable; the toggle is
                // undone 50 ms later, after this callback has returned, and no command is sent.
                if (soundSwitch.isSelected()) {
                    soundSwitch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundSwitch.setChecked(!isChecked, false);
                        }
                    }, 50L);
                } else {
                    // With alerts on, switching sound off needs confirmation, while switching it
                    // on is sent at once; with alerts off either direction is sent directly.
                    if (alertsSoundStatus) {
                        // if alerts is on
                        if (isChecked == false) {
                            // alerts are on: ask the user to confirm that all alert sounds will be turned off
                            showTurnOffConfirmDialog();
                        } else {
                            // turn alerts sound on
                            sendSoundCommand(37, 1);
                        }
                    } else {
                        // just turn it on / off
                        sendSoundCommand(37, isChecked ? 1 : 0);
                    }
                }
            }
        });

        offScheduleView = (SettingItemView) findViewById(R.id.camera_setting_sound_off_schedule);
        // The schedule row starts enabled only if the incoming sound info reports sound on;
        // command replies update it later.
        if(cameraSoundInfo.isSoundOn())
            offScheduleView.setEnabled(true);
        else
            offScheduleView.setEnabled(false);
        offScheduleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selected row shows the failure dialog instead of opening the schedule editor.
                if (offScheduleView.isSelected()) {
                    showOperationFailedDialog();
                } else {
                    Intent intent = new Intent(CameraSettingSoundActivity.this,
                            CameraSettingScheduleActivity.class);
                    intent.putExtra("com.talmera.aws.src",
                            cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.ScheduleType",
                            "com.talmera.aws.ScheduleMute");
                    intent.putExtra("com.talmera.aws.ScheduleList",
                            scheduleList);
                    // Request code 0 is what onActivityResult checks for; the schedule type sent
                    // is fixed to the mute schedule, not the scheduleType field.
                    startActivityForResult(intent, 0);
                }
            }
        });

        // Without mute schedule support the row is hidden but keeps its listener.
        if (!AppConfig.supportsMuteSchedule) {
            offScheduleView.setVisibility(View.GONE);
        }

        backgroundAudioView = (SettingItemView) findViewById(R.id.camera_sound_siv_background_audio);
        // Background audio starts hidden; refreshSoundState changes its enabled and selected state
        // but never its visibility.
        backgroundAudioView.setVisibility(View.GONE);
        backgroundAudioView.setOnSwitchCheckedChangedListener(new SettingItemView.OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(SettingItemView view, final boolean isChecked) {
                if (backgroundAudioView.isSelected()) {
                    backgroundAudioView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backgroundAudioView.setChecked(!isChecked, false);
                        }
                    }, 50L);
                } else {
                    int value = isChecked ? 1 : 0;
                    // The value is written synchronously with commit; cameraSoundInfo changes only
                    // if the write reports success.
                    if (PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                            .putInt("BackgroundAudio", value).commit()) {
                        cameraSoundInfo.setBackgroundAudioOn(value);
                    } else {
                        // A failed write puts the switch back and shows the generic failure toast.
                        backgroundAudioView.setChecked(!isChecked, false);

                        showStringResToast(R.string.msg_18);
                    }
                }
            }
        });

    }

    /**
     * Sets the enabled and selected state of both switches from the camera status and the sound
     * info, and moves each usable switch to its stored value.
     */
    final void refreshSoundState() {
        boolean online = cameraInfo.isStatusOnline();
        // A switch is usable when there is a live peer connection to an online camera, or when the
        // camera is subscribed. For example, a subscribed offline camera still counts as usable.
        boolean enableSwitch = (PeerManager.isConnected(cameraInfo.getSrcId()) && online) ||
                cameraInfo.isSubscribed();
        if (cameraSoundInfo != null) {
            // Sound counts as supported once any sound value other than -1 has been set.
            if (cameraSoundInfo.isSoundSupported() && enableSwitch) {

                setViewState(soundSwitch, true);
                soundSwitch.setChecked(cameraSoundInfo.isSoundOn(), false);
            } else {
                setViewState(soundSwitch, false);
            }

            if (cameraSoundInfo.isBackgroundAudioSupported() && enableSwitch) {

                setViewState(backgroundAudioView, true);
                backgroundAudioView.setChecked(cameraSoundInfo.isBackgroundAudioOn(), false);
            } else {
                setViewState(backgroundAudioView, false);
            }
        } else {
            setViewState(soundSwitch, false);
            setViewState(backgroundAudioView, false);
        }
    }

    /**
     * Turns one view on, or marks it unavailable in one of two ways chosen by configuration and
     * the camera's update state.
     */
    private void setViewState(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(true);
            view.setSelected(false);
        } else {
            // In this mode a view stays enabled but is marked selected, so taps still reach the
            // listeners, which read selected as unavailable and revert or show the failure dialog.
            // A pending update on the camera forces a fully disabled view instead.
            if (AppConfig.showDisabledSettingsAsSelectable && !cameraInfo.hasPendingUpdate()) {
                view.setEnabled(true);
                view.setSelected(true);
            } else {
                view.setEnabled(false);
                view.setSelected(false);
            }
        }
    }

    final void showOperationFailedDialog() {
        // Any earlier dialog held in alertDialog is dismissed first, so this screen keeps at most
        // one through that field.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(CameraSettingSoundActivity.this).setTitle(getResources().getString(R.string.hmm)).setMessage(
                R.string.setting_operation_failed).setPositiveButton(getResources().getString(
                R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alertDialog = null;
            }
        }).create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Sets the schedule row subtitle from the first non-null schedule, adding how many more
     * schedules the list holds.
     */
    private void updateScheduleSubtitle(ArrayList<ScheduleInfo> scheduleList) {
        boolean hasValidSchedule = false;
        
        if (scheduleList != null) {
            for (ScheduleInfo schedule : scheduleList) {
                if (schedule == null) {
                    continue;
                }
                
                hasValidSchedule = true;
                
                // The count is the full list size, nulls included. For example, with a list of
                // null, A and B, A's summary is used with an extra count of 2.
                int schedulesCount = scheduleList.size();
                if (schedulesCount > 1) {
                    offScheduleView.setSubtitleText(
                              String.format(getString(R.string.setting_schedule_epitomize2),
                                            schedule.getSummary(false), 
                                            schedulesCount - 1));
                }
                else {
                    offScheduleView.setSubtitleText(schedule.getSummary(false));
                }
                
                break;
            }
        }
        
        // A null list, an empty list or a list of only nulls shows the no-repeat text.
        if (!hasValidSchedule) {
            offScheduleView.setSubtitleText(getString(R.string.setting_schedule_repeat_none));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is handled on key release by setting the result and finishing, and the event is
            // reported as consumed; other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                buildResultIntent();
                CameraSettingSoundActivity.this.finish();
                result = true;
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        // To get format Time, Date in specific TimeZone
        dateFormat = DeviceUtils.getDateFormat(this);
        // The date format is rebuilt on each resume, using the time zone resolved for this camera.
        dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));

        // The subtitle is also refreshed on every resume, including right after returning from the
        // schedule screen.
        updateScheduleSubtitle(scheduleList);
        super.onResume();
    }

    /**
     * Returns RESULT_OK with the current sound info and schedule list under the same extra keys
     * this screen reads in onCreate.
     */
    final void buildResultIntent() {
        Intent data = new Intent();
        data.setAction("com.talmera.aws.ResultActionCameraSound");
        data.putExtra("com.talmera.aws.CameraSoundInfo", cameraSoundInfo);
        data.putExtra("com.talmera.aws.ScheduleList", scheduleList);
        setResult(RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The list is replaced only when the returned intent carries the mute schedule
                // action, compared without regard to case; other results leave it unchanged.
                if (data != null && "com.talmera.aws.ResultActionMuteSchedule".equalsIgnoreCase(data.getAction())) {
                    scheduleList = data.getParcelableArrayListExtra(
                            "com.talmera.aws.ScheduleList");
                    updateScheduleSubtitle(scheduleList);
                }
            }
        }
    }


    /**
     * Sets the result before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        buildResultIntent();
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Removing the listener keeps PeerManager from calling into this destroyed screen.
        PeerManager.removeListener(messageListener);
        super.onDestroy();
    }

    /**
     * Sends one sound sub-command with its value to this camera, then leaves the outcome to
     * whichever listener is passed along.
     */
    private void sendSoundCommand(int which, Object value) {
        // When replies are awaited, a progress dialog blocks the screen and soundOn changes only
        // in the listener. Otherwise soundOn follows the switch at once, and the listener sets it
        // again on success or reverts it on failure.
        if (AppConfig.waitForCommandResponse) {
            showConnectingDialog();
        } else {
            cameraSoundInfo.setSoundOn(soundSwitch.isChecked() ? 1 : 0);
        }
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), which, value, purchaseListener);
        } else {
            // The boxed int value travels inside the message, which is what cameraEventListener
            // parses back on failure.
            XmppSender.send(cameraInfo.getSrcId(),
                    new XmppValueMessage(1793, which, value),
                    cameraEventListener);
        }
    }

    /**
     * Shows an indeterminate progress dialog that the user cannot cancel; only
     * dismissConnectingDialog, called from the reply listeners, removes it.
     */
    private void showConnectingDialog() {
        connectingDialog = ProgressDialog.show(this, null,
                getString(R.string.connecting_message), true, true);
        connectingDialog.setCancelable(false);
        connectingDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.loading_anim_large));
    }

    final void dismissConnectingDialog() {
        // Dismissal is wrapped so that any exception is printed rather than thrown out of a reply
        // listener; the field is cleared only after a dismiss that did not throw.
        try {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStringResToast(int stringRes) {
        showToast(getString(stringRes));
    }

    private void showToast(String msg) {
        DeviceUtils.showToast(this,msg);
    }

    /**
     * Asks the user to confirm turning sound off while alerts are on. The switch has already moved
     * to off when this is shown.
     */
    final void showTurnOffConfirmDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(CameraSettingSoundActivity.this)
                .setTitle(getString(R.string.careful))
                .setMessage(getString(R.string.setting_camera_sound_offtip2))
                .setPositiveButton(getResources().getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends sound-off; cancelling turns the switch back on with
                        // no command sent.
                        sendSoundCommand(37, 0);
                        dialog.dismiss();
                        alertDialog = null;

                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel puts the switch back on without sending a command, so the stored
                        // sound value stays as it was.
                        soundSwitch.setChecked(true, false);
                        dialog.dismiss();
                        alertDialog = null;
                    }
                }).create();

        // Cancelling by back or outside touch is handled like the cancel button: the switch
        // returns to on and no command is sent.
        if (alertDialog != null) {
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    soundSwitch.setChecked(true, false);
                    alertDialog = null;
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * The camera's sound state handed between the settings screens: the sound (1 on, 0 off) and
     * background audio (1 on, 0 off) values, the first value each was given, so that a screen can
     * tell what changed, and whether background audio is supported. -1 means not reported.
     */
    public static class CameraSoundInfo implements Parcelable {
        /**
         * Each value field uses -1 for not reported, while the initial fields keep the first value
         * set so later changes can be detected.
         */
        private int soundOn = -1;
        private int initialSoundOn = -1;
        private int backgroundAudio = -1;
        private int initialBackgroundAudio = -1;
        /**
         * Set only through its setter and the parcel; it does not depend on backgroundAudio.
         */
        private boolean backgroundAudioSupported;

        public CameraSoundInfo() {
        }

        /**
         * Reads the five values in the same order writeToParcel writes them; the two must change
         * together.
         */
        CameraSoundInfo(Parcel in) {
            soundOn = in.readInt();
            initialSoundOn = in.readInt();
            backgroundAudio = in.readInt();
            initialBackgroundAudio = in.readInt();
            backgroundAudioSupported = in.readInt() == 1;
        }

        public void setSoundOn(int value) {
            // Only the first value set other than -1 becomes the initial value. For example,
            // setting 1 then 0 leaves initialSoundOn at 1 and soundOn at 0.
            if (initialSoundOn == -1) {
                initialSoundOn = value;
            }
            soundOn = value;
        }

        public boolean isSoundOn() {
            return soundOn == 1;
        }

        /** The sound state is supported once the camera has reported one. */
        public boolean isSoundSupported() {
            return soundOn != -1;
        }

        /**
         * True whenever the current value differs from the first one set: after 1, 0 it is true,
         * and after 1, 0, 1 it is false again.
         */
        public boolean hasSoundOnChange() {
            return soundOn != initialSoundOn;
        }

        public void setBackgroundAudioOn(int value) {
            if (initialBackgroundAudio == -1) {
                initialBackgroundAudio = value;
            }
            backgroundAudio = value;
        }

        public boolean isBackgroundAudioOn() {
            return backgroundAudio == 1;
        }

        /**
         * Same rule as for sound: set 0 then 1 and this is true; set it back to 0 and it is false.
         */
        public boolean hasBackgroundAudioChange() {
            return backgroundAudio != initialBackgroundAudio;
        }

        public void setBackgroundAudioSupported(boolean supported) {
            backgroundAudioSupported = supported;
        }

        public boolean isBackgroundAudioSupported() {
            return backgroundAudioSupported;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is written as 1 or 0, and the constructor reads back 1 as true.
            dest.writeInt(soundOn);
            dest.writeInt(initialSoundOn);
            dest.writeInt(backgroundAudio);
            dest.writeInt(initialBackgroundAudio);
            dest.writeInt(backgroundAudioSupported ? 1 : 0);
        }

        /**
         * Lets the sound info travel as an intent extra between this screen and its caller, by
         * rebuilding it through the parcel constructor.
         */
        public static final Parcelable.Creator<CameraSoundInfo> CREATOR = new Parcelable.Creator<CameraSoundInfo>() {
            @Override
            public CameraSoundInfo createFromParcel(Parcel in) {
                return new CameraSoundInfo(in);
            }

            @Override
            public CameraSoundInfo[] newArray(int size) {
                return new CameraSoundInfo[size];
            }
        };
    }
}
