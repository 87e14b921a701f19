/*
 * Shows one camera's settings and sends the user's changes to it. onCreate finds the camera by the
 * id in the intent's src extra and builds the rows in initViews. Each onResume starts a background
 * load of the camera's Profile, which applyProfile spreads across row visibility, switch states
 * and subtitles. Rows either open a child screen with request code 0, whose returned extras
 * onActivityResult copies into that same Profile object, or send a numbered command through
 * sendCommand or sendCommandWithArg, over the purchase API or XMPP as AppConfig.usePurchaseApi
 * selects. The profile, cameraInfo and the shared dialog field are read by most methods, and
 * profile stays null until the first load succeeds; connection changes, firmware update state,
 * broadcasts and Handler messages keep enabling, disabling or relabelling rows after that.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.CameraStatusTask;
import com.arcsoft.privarex.account.DeleteCloudFileCallback;
import com.arcsoft.privarex.account.TimelineCloudCallback;
import com.arcsoft.privarex.account.TimelineCloudTask;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.timeline.RecordFileQueryTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.ClientConfig;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.widget.SettingItemView.OnSwitchCheckedChangedListener;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.SETTING_MotionRegions;
import com.arcsoft.esd.Schedules;
import com.arcsoft.esd.Support;
import com.arcsoft.esd.ValueInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity answers Refreshable.refresh by reloading the profile. showRebootConfirm uses the
 * two-argument AlertDialog.Builder with a holo theme only when the SDK version is 11 or higher.
 */
@TargetApi(11)
public class CameraSettingActivity extends BaseFragmentActivity implements Refreshable {
    /**
     * Time zone label in the header; filled from profile.sTimeZone in applyProfile and from the
     * details and time zone results, in each case through TimeZoneUtils.formatTimeZone.
     */
    TextView timeZoneText;
    /**
     * Row views kept as fields so later code can reach them; cameraNameRow, timeZoneRow and
     * removeCameraRow are enabled or disabled again by showOnlineState and checkUpdate after
     * initViews.
     */
    View cameraNameRow;
    View timeZoneRow;
    View removeCameraRow;
    View rebootCameraRow;
    View removeRecordedVideoRow;
    /**
     * Hidden in initViews when cloud recording is off in AppConfig, shown by setControlsVisible
     * only with cloudRecordingEnabled, and hidden by applySupport when the camera supports neither
     * cloud recording nor its schedule.
     */
    private View cloudRecordingBlock;
    /**
     * Holds the plan row; hidden when services are off or in ChangXing mode, when Support lacks
     * DVRPlan, and in HemuPro mode by hideUnsupportedItems.
     */
    private View serviceBlock;
    private View hemuLocalStorageBlock;
    private View clipImageBlock;
    private SettingItemView localStorageItem;
    /**
     * Purchase prompt under the plan row. It starts hidden and is made visible only in the expired
     * or unsubscribed plan cases handled by updateDvrPlan, onActivityResult and applyProfile.
     */
    private TextView servicesPurchaseText;
    private ImageButton moreButton;
    /**
     * Camera on/off switch. Its listener is either switchCamera at once or showRestartDialog
     * first, picked in initViews by AppConfig.autoTurnOnOffMode; applyProfile sets its state from
     * cameraInfo.isStatusOnline.
     */
    SettingItemView cameraItem;
    /**
     * One of these two rows is shown, chosen by autoTurnOnOffMode. Both summarise
     * profile.cScheduleTurnOff: this one by its first entry, the auto row by its enabled entries.
     */
    SettingItemView offScheduleItem;
    SettingItemView autoTurnOnOffItem;
    SettingItemView cloudRecordingItem;
    SettingItemView cloudRecordingScheduleItem;
    private SettingItemView servicesItem;
    SettingItemView faceManagerItem;
    SettingItemView alertsItem;
    SettingItemView sensitiveItem;
    SettingItemView videoFormatItem;
    SettingItemView videoQualityItem;
    SettingItemView cameraSoundItem;
    SettingItemView ledItem;
    /**
     * Second dialog slot for the sound-off warning and the Wi-Fi tip, so showing either of them
     * leaves whatever sits in dialog open.
     */
    AlertDialog alertDialog;
    SettingItemView nightModeItem;
    SettingItemView rotateCanvasItem;
    SettingItemView cameraDetailsItem;
    SettingItemView familyItem;
    SettingItemView sharePublicItem;
    SettingItemView wifiNetworkItem;
    private SettingItemView clipImageSettingItem;
    private SettingItemView clipImageWatchItem;
    private SettingItemView installModeItem;
    TextView installModeText;
    private SettingItemView buzzerItem;
    private SettingItemView sdcardStatusItem;
    TextView sdcardStatusText;
    private SettingItemView recordModeItem;
    TextView recordModeText;
    /**
     * Fragment last opened by openNightVisionFragment or openRotateFragment. onKeyUp hands key
     * events to it, and checkUpdateDialog won't show the update dialog while it is set.
     */
    BaseSettingFragment activeFragment;
    CameraFaceManagerFragment viewHolder;
    CameraSettingFragment alarmTask;
    MotionSensitivityFragment sceneTask;
    FamilyManagerFragment dialogHelper;
    /**
     * The camera edited here. onCreate finishes the activity before setContentView when no camera
     * matches, so the rest of the code uses it without null checks, apart from onDestroy and
     * updateThumbnailArea.
     */
    CameraInfo cameraInfo;
    /**
     * Built lazily by showProgress and reset to null by dismissProgress, so a show after a dismiss
     * builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared slot for most modal dialogs. Those show methods dismiss the dialog already held
     * before building a new one, so opening one closes the previous; the checkbox listeners of the
     * delete dialogs also read this field to reach their OK button.
     */
    AlertDialog dialog;
    /**
     * Firmware update dialog; checkUpdateDialog builds it on first need and reuses the same object
     * on later calls.
     */
    AlertDialog updateDialog;
    /**
     * Date format localised by DeviceUtils and set to the camera's own time zone on each resume.
     */
    private DateFormat dateFormat;
    /**
     * deviceName and timeZone keep the last values returned by the rename and time zone screens.
     */
    String deviceName;
    String timeZone;
    /**
     * Choices held while a single-choice dialog is open and sent only when OK is pressed: video
     * quality as 1 to 3, night mode and HD video as the list index, install position as 1 or 2,
     * record mode as 1 to 3. hdVideoLevel is also set to 0 or 1 by the video format switch.
     */
    int videoQualityLevel;
    int nightModeLevel;
    int hdVideoLevel;
    int installPosition;
    int recordModelLevel;
    /**
     * Settings last loaded by refreshProfile; null until the first load succeeds. Result handlers
     * edit it in place, so rows and later broadcasts match what child screens changed without
     * waiting for a reload.
     */
    Profile profile;
    /**
     * Camera preview image; updateThumbnailArea looks the view up again each time before using it.
     */
    private ImageView thumbnail;
    /**
     * Large name header. In some app modes its area is hidden and the
     * camera_setting_siv_camera_name row shows the name instead.
     */
    TextView cameraNameText;
    private final int timeoutMillis = 60000;
    /**
     * Regions from profile.cMotionRegions converted to MotionRegionInfo, rebuilt by applyProfile
     * and sent in broadcastProfileRequest; its size feeds the sensitivity subtitle.
     */
    final ArrayList<MotionRegionInfo> motionRegions = new ArrayList<MotionRegionInfo>();
    /**
     * Minute values parsed in order from profile.sImageTimingLevels. The 1-based timing level
     * indexes it, so level 1 reads element 0; it stays empty until updateImageTimingSubtitle runs
     * with a profile.
     */
    ArrayList<String> imageTimingLevels = new ArrayList<String>();

    /**
     * Created on the main thread with the no-argument constructor, so it handles messages on the
     * main looper. Code posts numbered messages here to do view work on the UI thread, or to run
     * it after the current method returns.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Message 6, sent at the end of applyProfile under the same condition that made
                // initViews build the install mode row, relabels it: install position 1 reads as
                // top mount, any other value as wall mount.
                case 6:
                    // installModeText is only assigned in the fisheye or local-storage-disabled
                    // branch of initViews, so other builds reach here with it still null.
                    if (profile != null && installModeText != null) {
                        installModeText.setText(profile.iFisheyeInstallPos == 1 ? R.string.setting_install_mode_top
                                : R.string.setting_install_mode_wall);
                    }
                    break;
                // Message 7, posted by applyProfile when the record mode row exists, maps
                // cSDCard.recordModel 1, 2 and 3 to none, event and continuous; any other value,
                // or no card info, reads as event.
                case 7:
                    if (profile != null && profile.cSDCard != null) {
                        switch (profile.cSDCard.recordModel) {
                            case 1:
                                recordModeText.setText(R.string.setting_record_mode_none);
                                break;
                            case 2:
                                recordModeText.setText(R.string.setting_record_mode_event);
                                break;
                            case 3:
                                recordModeText.setText(R.string.setting_record_mode_continuous);
                                break;
                            default:
                                recordModeText.setText(R.string.setting_record_mode_event);
                                break;
                        }
                    } else {
                        recordModeText.setText(R.string.setting_record_mode_event);
                    }
                    break;
                // Message 8 maps cSDCard.status: 1 or any unknown value reads as no card and hides
                // the record mode row; 2 and 3 show the row, but only when
                // eyeplusRecordModeEnabled. Missing card info counts as no card.
                case 8:
                    if (profile != null && profile.cSDCard != null) {
                        switch (profile.cSDCard.status) {
                            case 1:
                                sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                            case 2:
                                sdcardStatusText.setText(R.string.setting_sdcard_status_unnormal);
                                if (AppConfig.eyeplusRecordModeEnabled) {
                                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                                sdcardStatusText.setText(R.string.setting_sdcard_status_normal);
                                if (AppConfig.eyeplusRecordModeEnabled) {
                                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                        findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                case 3:
                    // Messages 2 and 3 come from the device listener when the camera comes online
                    // or goes offline.
                    showOnlineState(msg.what == 2);
                    break;
                case 4:
                    // The camera did not confirm its removal in time; it is removed anyway.
                    dismissProgress();
                    broadcastDeleteCamera();
                    break;
                // Message 10 offers the firmware update dialog; checkUpdateDialog decides whether
                // it actually appears.
                case 10:
                    checkUpdateDialog();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered with PeerManager in onCreate and removed in onDestroy.
     */
    private final EventCallback cameraEventListener = new CameraSettingActivity$CameraEventCallback(this);

    /**
     * Added to UpdateHelper in onResume and removed in onDestroy.
     */
    private final CheckCameraUpdateCallback statusListener = new CameraSettingActivity$FirmwareUpdateCheckCallback(this);

    /**
     * Registered in onCreate for the firmware and face-improve actions. Broadcasts for other
     * cameras are dropped by comparing the src extra with this camera's id; a match rechecks the
     * update locks or redraws the face subtitle.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent leaves source null, which equals no camera id, so such a broadcast
            // does nothing. The action tests use equalsIgnoreCase, which is false for a null
            // action.
            String action = intent != null ? intent.getAction() : null;
            String source = intent != null ? intent.getStringExtra("com.talmera.aws.src") : null;
            if (cameraInfo != null && cameraInfo.getSrcId().equals(source)) {
                if ("com.talmera.aws.UpdateCameraFirmware".equalsIgnoreCase(action)) {
                    checkUpdate();
                } else if ("com.talmera.aws.updatefaceimprove".equalsIgnoreCase(action)) {
                    updateFaceSubtitle();
                }
            }
        }
    };

    /**
     * Handles replies to commands sent over XMPP by sendCommand and sendCommandWithArg.
     */
    final XmppResultListener xmppListener = new CameraSettingActivity$XmppCommandResultListener(this);

    /**
     * Handles replies to commands sent through PurchaseManager, including the one from
     * sendRebootCommand.
     */
    final PurchaseListener purchaseListener = new CameraSettingActivity$PurchaseApiCommandResultListener(this);

    /**
     * Added to cameraInfo in onCreate and removed in onDestroy. A change to this camera redraws
     * the thumbnail area; the id check drops events for other cameras.
     */
    private CameraInfoListener cameraChangeListener = new CameraInfoListener() {
        @Override
        public void onCameraResult(final CameraInfo camera, final int event, final Object extra) {
            if (camera != null && camera.getSrcId().equals(cameraInfo.getSrcId())) {
                updateThumbnailArea();
            }
        }
    };

    /**
     * The camera must be found first: both early finish paths return before setContentView,
     * listener registration and the receiver. onDestroy still runs after such a finish, so it
     * checks cameraInfo and catches the exception unregisterReceiver throws for a receiver that
     * was never registered. The profile is not loaded here; onResume starts that.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            Logger.debug("CameraSettingActivity", "no intent, finish directly");
            finish();
            return;
        }
        // The id from the src extra selects the camera; the same id goes into the intents and
        // commands this screen sends later.
        String cameraId = intent.getStringExtra("com.talmera.aws.src");

        cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
        // In HemuPro mode the camera may be one shared with this account, so the shared list is
        // searched only after the owned list misses.
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            // try find in shared cameras
            cameraInfo = CameraManager.getInstance().findSharedCameraById(cameraId);
        }
        if (cameraInfo == null) {
            Logger.debug("CameraSettingActivity", String.format("Activity finished because no cameara info found for %s", cameraId));
            finish();
            return;
        }
        // Phones are locked to portrait, other devices to sensor landscape; initViews also
        // branches on the same phone check to choose between rows and the overflow menu.
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.camera_settings);
        PeerManager.addListener(cameraEventListener);
        cameraInfo.addListener(cameraChangeListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.UpdateCameraFirmware");
        filter.addAction("com.talmera.aws.updatefaceimprove");
        registerReceiver(actionReceiver, filter);
        initViews();
        // initViews has already drawn the face subtitle from whatever FaceManager holds; loadFaces
        // fetches in the background and redraws it when the fetch ends.
        if (AppConfig.faceManagerEnabled) {
            loadFaces();
        }
    }

    /**
     * Only logs the new orientation and passes the change on; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger.debug("onConfigurationChanged", "camera setting oreintation changed: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Relabels the plan row from the service name by substring, tested in this order: day
     * recording or day event recording shows the day count, then standard, then trial, and
     * anything else shows the name itself and sets the purchase prompt text. A null name changes
     * nothing. Example: a name containing "30 day recording" with getDvrDays 30 fills service_days
     * with 30.
     */
    private void updateDvrPlan(final String serviceName) {
        if (serviceName != null) {
            // ChinaMobile cameras with days left switch the row to style 1 and hide the purchase
            // prompt; the fallback branch below does the reverse for unsubscribed cameras.
            if (cameraInfo.getDvrDays() > 0 && AppConfig.appMode == AppMode.ChinaMobile) {
                servicesItem.setStyle(1);
                servicesPurchaseText.setVisibility(View.GONE);
            }
            if (serviceName.contains("day recording") || serviceName.contains("day event recording")) {
                servicesItem.setSubtitleText(String.format(getString(R.string.service_days), cameraInfo.getDvrDays()));
            } else if (serviceName.contains("standard")) {
                servicesItem.setSubtitleText(getString(R.string.dvr_standard));
            } else if (serviceName.contains("trial")) {
                servicesItem.setSubtitleText(getString(R.string.dvr_trial));
            } else {
                if (AppConfig.appMode == AppMode.ChinaMobile && !cameraInfo.isSubscribed()) {
                    servicesItem.setStyle(0);
                    servicesPurchaseText.setVisibility(View.VISIBLE);
                }
                // The prompt text is set even when the prompt stays hidden, so showing it later
                // elsewhere displays these words.
                servicesPurchaseText.setText(getString(R.string.dvr_plan_purchase_immediatly));
                servicesItem.setSubtitleText(serviceName);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker is told about start, resume, pause and end in step with the activity
        // lifecycle.
        IPCamApplication.getTracker().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IPCamApplication.getTracker().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        IPCamApplication.getTracker().onEnd(this);
    }

    @Override
    public void refresh() {
        refreshProfile();
    }

    /**
     * Child screens are all started with request code 0 and return an action naming the setting
     * they edited. Each branch copies the returned extras into profile and redraws only the
     * matching rows, so the screen reflects the change before the reload that onResume starts
     * next. Other request codes, cancelled results and null data go straight to super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String intentAction = data.getAction();
            // A returned list replaces the turn-off schedule entry by entry, creating Schedules
            // when absent; no list clears it to null, and both subtitles then show their
            // no-schedule text.
            if ("com.talmera.aws.ResultActionCameraOnSchedule".equalsIgnoreCase(intentAction)) {
                ArrayList<ScheduleInfo> scheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
                if (scheduleList != null) {
                    if (profile != null) {
                        if (profile.cScheduleTurnOff == null) {
                            profile.cScheduleTurnOff = new Schedules();
                        }
                        // The array takes the list's size, so an empty list leaves a zero-length
                        // valueList, which both subtitle methods treat the same as a null
                        // schedule.
                        profile.cScheduleTurnOff.valueList = new ValueInfo[scheduleList.size()];
                        for (int i = 0; i < scheduleList.size(); i++) {
                            profile.cScheduleTurnOff.valueList[i] = scheduleList.get(i).toValueInfo();
                        }
                        setScheduleSubtitle(offScheduleItem, profile.cScheduleTurnOff);
                        setAutoScheduleSubtitle(autoTurnOnOffItem, profile.cScheduleTurnOff);
                    }
                } else if (profile != null) {
                    profile.cScheduleTurnOff = null;
                    setScheduleSubtitle(offScheduleItem, profile.cScheduleTurnOff);
                    setAutoScheduleSubtitle(autoTurnOnOffItem, profile.cScheduleTurnOff);
                }
            } else if ("com.talmera.aws.ResultActionAlerts".equalsIgnoreCase(intentAction)) {
                boolean motionStatusTemp = data.getBooleanExtra("com.talmera.aws.AlertsMotionStatus", false);
                boolean soundStatusTemp = data.getBooleanExtra("com.talmera.aws.AlertsSoundStatus", false);
                boolean faceStatusTemp = data.getBooleanExtra("com.talmera.aws.AlertsFaceStatus", false);
                boolean emailStatusTemp = data.getBooleanExtra("com.talmera.aws.AlertsEmailStatus", false);
                boolean phoneStatusTemp = data.getBooleanExtra("com.talmera.aws.AlertsPhoneNotification", false);

                CameraSettingSoundActivity.CameraSoundInfo soundTemp = data.getParcelableExtra("com.talmera.aws.CameraSoundInfo");

                ArrayList<ScheduleInfo> scheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
                ArrayList<MotionRegionInfo> motionRegionList = data.getParcelableArrayListExtra("com.talmera.aws.MotionRegionList");

                // The flags reach profile only when one has loaded; the email flag goes to
                // cameraInfo further down in every case.
                if (profile != null) {
                    profile.bMotionDetection = motionStatusTemp;
                    profile.bSoundDetection = soundStatusTemp;
                    profile.bFaceDetection = faceStatusTemp;
                    profile.bPhoneNotification = phoneStatusTemp;
                    if (AppConfig.notificationIntervalEnabled) {
                        // The interval is read only with notificationIntervalEnabled, and a
                        // missing extra gives 0.
                        int notificationInterval = data.getIntExtra("com.talmera.aws.NotificationInterval", 0);
                        profile.iNotificationInterval = notificationInterval;
                    }
                }
                // The returned sound state sets iVolumeMute to 1 for on and 0 for off, and the
                // sound switch is set to match.
                if (soundTemp != null) {
                    if (profile != null) {
                        profile.iVolumeMute = soundTemp.isSoundOn() ? 1 : 0;
                    }
                    cameraSoundItem.setChecked(soundTemp.isSoundOn(), false);
                }
                // The not-send-alerts schedule is replaced or cleared the same way as the turn-off
                // schedule, but no row's subtitle shows it.
                if (scheduleList != null) {
                    if (profile != null) {
                        if (profile.cScheduleNotSendAlerts == null) {
                            profile.cScheduleNotSendAlerts = new Schedules();
                        }
                        profile.cScheduleNotSendAlerts.valueList = new ValueInfo[scheduleList.size()];
                        for (int i = 0; i < scheduleList.size(); i++) {
                            profile.cScheduleNotSendAlerts.valueList[i] = scheduleList.get(i).toValueInfo();
                        }
                    }
                } else if (profile != null) {
                    profile.cScheduleNotSendAlerts = null;
                }

                // The alerts screen returns the mute schedule under muteScheduleList; the sound
                // screen's branch below reads it from ScheduleList instead.
                ArrayList<ScheduleInfo> muteScheduleList = data.getParcelableArrayListExtra("com.talmera.aws.muteScheduleList");
                if (muteScheduleList != null) {
                    if (profile != null) {
                        if (profile.cScheduleMute == null) {
                            profile.cScheduleMute = new Schedules();
                        }
                        profile.cScheduleMute.valueList = new ValueInfo[muteScheduleList.size()];
                        for (int i = 0; i < muteScheduleList.size(); i++) {
                            profile.cScheduleMute.valueList[i] = muteScheduleList.get(i).toValueInfo();
                        }
                    }
                } else if (profile != null) {
                    profile.cScheduleMute = null;
                }
                // Returned regions are stored only with motionRegionsEnabled; otherwise
                // profile.cMotionRegions keeps its loaded value. The local motionRegions list and
                // the sensitivity subtitle are rebuilt by the next applyProfile.
                if (AppConfig.motionRegionsEnabled) {
                    if (motionRegionList != null) {
                        if (profile != null) {
                            if (profile.cMotionRegions == null) {
                                profile.cMotionRegions = new SETTING_MotionRegions();
                            }
                            profile.cMotionRegions.list = new SETTING_MotionRegionInfo[motionRegionList.size()];
                            for (int i = 0; i < motionRegionList.size(); i++) {
                                profile.cMotionRegions.list[i] = motionRegionList.get(i).toSettingRegion();
                            }
                        }
                    } else if (profile != null) {
                        profile.cMotionRegions = null;
                    }
                }
                if (AppConfig.soundDetectionEnabled && profile != null && profile.cSupport != null && profile.cSupport.soundDetection) {
                    if (profile.iVolumeMute != 1) {
                        getString(R.string.setting_off);
                    } else {
                        getString(R.string.setting_on);
                    }
                }

                // Both subtitles are redrawn from the edited profile; the face part depends on
                // bFaceDetection and on whether the plan has expired.
                updateAlertsSubtitle();
                updateFaceSubtitle();
                String serviceNameTemp = data.getStringExtra("com.talmera.aws.DvrServiceName");
                // Null, empty and a single space all count as no name. Then, in ChinaMobile mode,
                // an expired plan on an unsubscribed camera gets style 0 and a visible purchase
                // prompt.
                if (!TextUtils.isEmpty(serviceNameTemp) && !" ".equals(serviceNameTemp)) {
                    cameraInfo.setServiceName(serviceNameTemp);
                    updateDvrPlan(serviceNameTemp);
                } else if (cameraInfo.isDvrExpired() && AppConfig.appMode == AppMode.ChinaMobile && !cameraInfo.isSubscribed()) {
                    servicesItem.setStyle(0);
                    servicesPurchaseText.setVisibility(View.VISIBLE);
                }
                cameraInfo.setEmailAlertEnabled(emailStatusTemp);
            } else if ("com.talmera.aws.ResultActionCameraDetals".equalsIgnoreCase(intentAction)) {
                CameraInfo camera = CameraManager.getInstance().findCameraById(data.getStringExtra("com.talmera.aws.src"));
                if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                    // try find in shared cameras
                    camera = CameraManager.getInstance().findSharedCameraById(data.getStringExtra("com.talmera.aws.src"));
                }
                CameraSettingDetailsActivity.CameraSettingDetailsInfo cameraDetails = data.getParcelableExtra("com.talmera.aws.ResultActionCameraDetals");
                if (camera != null) {
                    cameraInfo.setDisplayName(camera.getDisplayName());
                    cameraNameText.setText(cameraInfo.getDisplayName());
                }

                if (cameraDetails != null && profile != null) {
                    profile.sWifiNetWork = cameraDetails.getWifiNetwork();
                    profile.sTimeZone = cameraDetails.getTimeZone();
                    timeZoneText.setText(TimeZoneUtils.formatTimeZone(this, cameraDetails.getTimeZone()));
                }
            } else if ("com.talmera.aws.ResultActionDeviceName".equalsIgnoreCase(intentAction)) {
                // An empty name is ignored. A new name goes to profile.sTitle, cameraInfo, the
                // header and the name row's subtitle, so it appears in whichever of the two the
                // app mode displays.
                String name = data.getStringExtra("com.talmera.aws.devicename");
                if (!TextUtils.isEmpty(name)) {
                    this.deviceName = name;
                    if (profile != null) {
                        profile.sTitle = deviceName;
                    }
                    cameraInfo.setDisplayName(deviceName);
                    cameraNameText.setText(cameraInfo.getDisplayName());
                    ((SettingItemView) findViewById(R.id.camera_setting_siv_camera_name)).setSubtitleText(cameraInfo.getDisplayName());
                }
            } else if ("com.talmera.aws.ResultActionTimezone".equalsIgnoreCase(intentAction)) {
                // An empty zone is ignored; otherwise the field, the profile and the label all
                // take the new zone.
                String timezone = data.getStringExtra("com.talmera.aws.timezone");
                if (!TextUtils.isEmpty(timezone)) {
                    this.timeZone = timezone;
                    if (profile != null) {
                        profile.sTimeZone = timezone;
                    }
                    timeZoneText.setText(TimeZoneUtils.formatTimeZone(this, timezone));
                }
            } else if ("com.talmera.aws.ResultActionPrivarexService".equalsIgnoreCase(intentAction)) {
                // Same handling as the service part of the alerts result.
                String serviceNameTemp = data.getStringExtra("com.talmera.aws.DvrServiceName");
                if (!TextUtils.isEmpty(serviceNameTemp) && !" ".equals(serviceNameTemp)) {
                    cameraInfo.setServiceName(serviceNameTemp);
                    updateDvrPlan(serviceNameTemp);
                } else if (cameraInfo.isDvrExpired() && AppConfig.appMode == AppMode.ChinaMobile && !cameraInfo.isSubscribed()) {
                    servicesItem.setStyle(0);
                    servicesPurchaseText.setVisibility(View.VISIBLE);
                }
            } else if ("com.talmera.aws.ResultActionCameraSound".equalsIgnoreCase(intentAction)) {
                // Only parts the sound screen flags as changed are copied, so background audio and
                // sound on/off update independently. Schedules here are touched only when a sound
                // info came back and a profile exists.
                CameraSettingSoundActivity.CameraSoundInfo soundTemp = data.getParcelableExtra("com.talmera.aws.CameraSoundInfo");
                if (soundTemp != null && profile != null) {
                    if (soundTemp.hasBackgroundAudioChange()) {
                        profile.bBackgroundAudioStreaming = soundTemp.isBackgroundAudioOn();
                    }
                    if (soundTemp.hasSoundOnChange()) {
                        profile.iVolumeMute = soundTemp.isSoundOn() ? 1 : 0;
                    }
                    if (AppConfig.soundDetectionEnabled && profile.cSupport != null && profile.cSupport.soundDetection) {
                        if (profile.iVolumeMute != 1) {
                            getString(R.string.setting_off);
                        } else {
                            getString(R.string.setting_on);
                        }
                    }
                    ArrayList<ScheduleInfo> muteScheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
                    if (muteScheduleList != null) {
                        if (profile != null) {
                            if (profile.cScheduleMute == null) {
                                profile.cScheduleMute = new Schedules();
                            }
                            profile.cScheduleMute.valueList = new ValueInfo[muteScheduleList.size()];
                            for (int i = 0; i < muteScheduleList.size(); i++) {
                                profile.cScheduleMute.valueList[i] = muteScheduleList.get(i).toValueInfo();
                            }
                        }
                    } else if (profile != null) {
                        profile.cScheduleMute = null;
                    }
                }
                updateAlertsSubtitle();
            } else if ("com.talmera.aws.ResultActionCloudRecording".equalsIgnoreCase(intentAction)) {
                // The cloud recording schedule is replaced or cleared like the turn-off schedule,
                // and its row's subtitle is redrawn either way.
                ArrayList<ScheduleInfo> scheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
                if (scheduleList != null) {
                    if (profile != null) {
                        if (profile.cScheduleCloudRecord == null) {
                            profile.cScheduleCloudRecord = new Schedules();
                        }
                        profile.cScheduleCloudRecord.valueList = new ValueInfo[scheduleList.size()];
                        for (int i = 0; i < scheduleList.size(); i++) {
                            profile.cScheduleCloudRecord.valueList[i] = scheduleList.get(i).toValueInfo();
                        }
                        setScheduleSubtitle(cloudRecordingScheduleItem, profile.cScheduleCloudRecord);
                    }
                } else if (profile != null) {
                    profile.cScheduleCloudRecord = null;
                    setScheduleSubtitle(cloudRecordingScheduleItem, profile.cScheduleCloudRecord);
                }
            } else if ("com.talmera.aws.ResultActionWifiNetwork".equalsIgnoreCase(intentAction)) {
                // An empty Wi-Fi name is ignored; the subtitle updates even when no profile has
                // loaded.
                String wifiName = data.getStringExtra("com.talmera.aws.WifiNetworkName");
                if (!TextUtils.isEmpty(wifiName)) {
                    if (profile != null) {
                        profile.sWifiNetWork = wifiName;
                    }
                    wifiNetworkItem.setSubtitleText(wifiName);
                }
            } else if ("com.talmera.aws.ResultActionSetClipImageTime".equalsIgnoreCase(intentAction)) {
                // The level is 1-based into imageTimingLevels, which the last
                // updateImageTimingSubtitle filled. Example: list [30, 60, 120] and level 2 read
                // element 1, 60 minutes, shown with the hour string as 60 / 60 = 1; exactly 30
                // uses the minute string. Level -1 from a missing extra, level 0, or status off
                // shows none and clears bImage.
                int imageCurrentLevel = data.getIntExtra("com.talmera.aws.Setting_clip_image_current_level", -1);
                boolean imageStatus = data.getBooleanExtra("com.talmera.aws.Setting_clip_image_status", false);
                if (imageCurrentLevel > 0 && imageStatus) {
                    int minutes = Integer.valueOf(imageTimingLevels.get(imageCurrentLevel - 1));
                    String subtext = minutes == 30
                            ? String.format(getString(R.string.setting_block_clip_image_time), minutes)
                            : String.format(getString(R.string.setting_block_clip_image_time_hour), minutes / 60);
                    clipImageSettingItem.setSubtitleText(subtext);
                    if (profile != null) {
                        profile.bImage = true;
                        // Stored back as a string, the form sImageTimingLevel keeps in the
                        // profile.
                        profile.sImageTimingLevel = String.valueOf(imageCurrentLevel);
                    }
                } else {
                    clipImageSettingItem.setSubtitleText(getString(R.string.schedule_none));
                    if (profile != null) {
                        profile.bImage = false;
                    }
                }
            }
        }
        // super runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * refreshProfile runs on every resume, so coming back from a child screen reloads the profile
     * in the background. Until it lands, the subtitle calls below redraw from the profile already
     * held, which a result handler may just have edited; applyProfile redraws them when the load
     * finishes. On the first resume profile is still null and they are skipped.
     */
    @Override
    public void onResume() {
        refreshProfile();
        UpdateHelper.addListener(statusListener);
        dateFormat = DeviceUtils.getDateFormat(this);
        // Dates are formatted in the camera's time zone, not the phone's.
        dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));
        if (profile != null) {
            setScheduleSubtitle(offScheduleItem, profile.cScheduleTurnOff);
            setScheduleSubtitle(cloudRecordingScheduleItem, profile.cScheduleCloudRecord);
            setAutoScheduleSubtitle(autoTurnOnOffItem, profile.cScheduleTurnOff);
        }
        super.onResume();
        IPCamApplication.getTracker().onResume(this);
    }

    /**
     * Undoes what onCreate and onResume registered. The progress dialog is dismissed so it isn't
     * left on a window that is going away.
     */
    @Override
    public void onDestroy() {
        PeerManager.removeListener(cameraEventListener);
        UpdateHelper.removeListener(statusListener);
        if (cameraInfo != null) {
            cameraInfo.removeListener(cameraChangeListener);
        }
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Finds each row, wires its click or switch listener and sets first visibility from AppConfig
     * flags and the camera's features. It runs from onCreate only, before any profile exists, so
     * profile-dependent rows get defaults here; applyProfile, applySupport and
     * hideUnsupportedItems narrow visibility later. setControlsVisible(false) near the end hides
     * the profile-dependent blocks until a load succeeds.
     */
    private void initViews() {
        // On devices that are not phones, the side gradients get a fixed width and outer margin
        // from landscape dimension resources.
        if (!DeviceUtils.isPhone(getApplicationContext())) {
            int leftWidth = getResources().getDimensionPixelSize(R.dimen.setting_gradient_land);
            int marginSize = getResources().getDimensionPixelSize(R.dimen.setting_padding_land);
            View leftGradient = findViewById(R.id.tbl_left_gradient);
            LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) leftGradient.getLayoutParams();
            lpLeft.width = leftWidth;
            lpLeft.leftMargin = marginSize;
            leftGradient.setLayoutParams(lpLeft);
            View rightGradient = findViewById(R.id.tbl_right_gradient);
            LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) rightGradient.getLayoutParams();
            lpRight.width = leftWidth;
            lpRight.rightMargin = marginSize;
            rightGradient.setLayoutParams(lpRight);
        }

        findViewById(R.id.camera_setting_tv_back_logo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        cameraNameRow = findViewById(R.id.camera_setting_rl_camera_name);
        // Opens the rename screen for a result; the ResultActionDeviceName branch of
        // onActivityResult applies the new name.
        cameraNameRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(CameraSettingActivity.this, CameraSettingDeviceNameEditActivity.class);
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                intent.putExtra("com.talmera.aws.devicename", cameraInfo.getDisplayName());
                startActivityForResult(intent, 0);
            }
        });

        timeZoneRow = findViewById(R.id.camera_setting_rl_time_zone);
        timeZoneRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(CameraSettingActivity.this, CameraSettingTimezoneEditActivity.class);
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                // Before any profile loads, the time zone screen gets an empty string as the
                // current zone.
                intent.putExtra("com.talmera.aws.timezone", profile != null ? profile.sTimeZone : "");
                startActivityForResult(intent, 0);
            }
        });
        // Shown or hidden by AppConfig here; setControlsVisible and applySupport adjust it again
        // once a profile arrives.
        if (!AppConfig.timeZoneEnabled) {
            timeZoneRow.setVisibility(View.GONE);
        } else {
            timeZoneRow.setVisibility(View.VISIBLE);
        }

        thumbnail = (ImageView) findViewById(R.id.camera_setting_iv_thumbnail);
        cameraNameText = (TextView) findViewById(R.id.camera_setting_tv_camera_name);
        cameraNameText.setText(cameraInfo.getDisplayName());
        timeZoneText = (TextView) findViewById(R.id.camera_setting_tv_camera_timezone_place);

        // Two listeners exist because the camera switch behaves differently in auto on/off mode;
        // one of them is attached below.
        OnSwitchCheckedChangedListener cameraOffListener = new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                switchCamera(checked);
            }
        };
        OnSwitchCheckedChangedListener autoCameraListener = new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                showRestartDialog();
            }
        };

        cameraItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera);
        offScheduleItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_off_schedule);
        offScheduleItem.setOnClickListener(new CameraSettingActivity$TurnOffScheduleRowClickListener(this));

        autoTurnOnOffItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_auto_turn_on_off);
        autoTurnOnOffItem.setOnClickListener(new CameraSettingActivity$AutoTurnOnOffScheduleRowClickListener(this));

        // In auto on/off mode the combined schedule row shows and flipping the camera switch first
        // shows a restart warning; otherwise the plain turn-off schedule row shows and the switch
        // sends its command at once.
        if (AppConfig.autoTurnOnOffMode) {
            offScheduleItem.setVisibility(View.GONE);
            autoTurnOnOffItem.setVisibility(View.VISIBLE);
            cameraItem.setOnSwitchCheckedChangedListener(autoCameraListener);
        } else {
            offScheduleItem.setVisibility(View.VISIBLE);
            autoTurnOnOffItem.setVisibility(View.GONE);
            cameraItem.setOnSwitchCheckedChangedListener(cameraOffListener);
        }

        // Drawn now from cameraInfo's state, which needs no profile; cameraChangeListener redraws
        // it later.
        updateThumbnailArea();
        cloudRecordingItem = (SettingItemView) findViewById(R.id.camera_setting_siv_cloud_recording);
        cloudRecordingItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                if (profile != null) {
                    // The profile changes before the reply comes back, so profile and switch agree
                    // while the command is in flight.
                    profile.iCloudRecord = checked ? 1 : 0;
                }
                // Cloud recording is sub-command 64: 1 on, 0 off.
                sendCommand(64, Integer.valueOf(checked ? 1 : 0));
            }
        });
        cloudRecordingScheduleItem = (SettingItemView) findViewById(R.id.camera_setting_siv_cloud_recording_off_schedule);
        cloudRecordingScheduleItem.setOnClickListener(new CameraSettingActivity$CloudRecordingScheduleRowClickListener(this));

        cloudRecordingBlock = findViewById(R.id.camera_setting_ll_block_cloud_recording);
        if (!AppConfig.cloudRecordingEnabled) {
            cloudRecordingBlock.setVisibility(View.GONE);
        }

        servicesItem = (SettingItemView) findViewById(R.id.camera_setting_siv_privarex_services);
        servicesItem.setTitleText(getString(R.string.setting_privarex_plan, DeviceUtils.getAppName(getApplicationContext())));
        serviceBlock = findViewById(R.id.camera_setting_ll_block_service);
        hemuLocalStorageBlock = findViewById(R.id.camera_setting_ll_block_hemu_c20_local_storage);
        localStorageItem = (SettingItemView) findViewById(R.id.camera_setting_siv_local_storage);
        // The local storage block needs SD card support on the camera, localStorageEnabled, and
        // localStorageDisabled unset; fisheye builds hide it again further down.
        if (cameraInfo.isSdCardSupported() && AppConfig.localStorageEnabled && !AppConfig.localStorageDisabled) {
            hemuLocalStorageBlock.setVisibility(View.VISIBLE);
        }
        localStorageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(CameraSettingActivity.this, CameraSettingHemuC20LocalStorageStatusActivity.class);
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                startActivity(intent);
            }
        });

        // clip image scheduling
        clipImageBlock = findViewById(R.id.camera_setting_ll_block_clip_image);
        // The setting row opens the timing screen and the watch row lists clip images;
        // updateImageTimingSubtitle hides both when the profile offers no timing levels.
        clipImageSettingItem = (SettingItemView) findViewById(R.id.camera_setting_siv_clip_image_setting);
        clipImageWatchItem = (SettingItemView) findViewById(R.id.camera_setting_siv_clip_image_watch);

        if (AppConfig.clipImageEnabled) {
            clipImageBlock.setVisibility(View.VISIBLE);
        }
        clipImageSettingItem.setOnClickListener(new CameraSettingActivity$TimedSnapshotSettingsRowClickListener(this));
        clipImageWatchItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(CameraSettingActivity.this, CameraSettingClipImagesActivity.class);
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                startActivity(intent);
            }
        });

        // With services on and not in ChangXing mode, subscribed cameras open the service screen
        // and others get an unclickable row. IPC_GZGD mode then sets style 0 and attaches the same
        // listener whatever the subscription. Otherwise the whole service block is hidden.
        if (AppConfig.servicesEnabled && AppConfig.appMode != AppMode.ChangXing) {
            if (cameraInfo.isSubscribed()) {
                servicesItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(CameraSettingActivity.this, PrivarexServiceActivity.class);
                        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                        startActivity(intent);
                    }
                });
            } else {
                servicesItem.setClickable(false);
            }
            if (AppConfig.appMode == AppMode.IPC_GZGD) {
                servicesItem.setStyle(0);
                servicesItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(CameraSettingActivity.this, PrivarexServiceActivity.class);
                        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                        startActivity(intent);
                    }
                });
            }
        } else {
            serviceBlock.setVisibility(View.GONE);
        }
        // The purchase prompt starts hidden; updateDvrPlan, applyProfile and onActivityResult show
        // it in the expired or unsubscribed cases.
        servicesPurchaseText = (TextView) findViewById(R.id.camera_setting_hemu_services_tv_purchase);
        servicesPurchaseText.setVisibility(View.GONE);
        faceManagerItem = (SettingItemView) findViewById(R.id.camera_setting_siv_face_manager);
        faceManagerItem.setOnClickListener(new CameraSettingActivity$FaceManagerRowClickListener(this));
        // The face row is drawn now from the faces FaceManager already holds; loadFaces redraws it
        // after fetching.
        if (AppConfig.faceManagerEnabled && AppConfig.appMode != AppMode.ChangXing) {
            updateFaceSubtitle();
        } else {
            faceManagerItem.setVisibility(View.GONE);
        }

        alertsItem = (SettingItemView) findViewById(R.id.camera_setting_siv_alerts);
        alertsItem.setTitleText(getString(R.string.setting_notification));
        alertsItem.setOnClickListener(new CameraSettingActivity$AlertsRowClickListener(this));

        videoFormatItem = (SettingItemView) findViewById(R.id.camera_setting_siv_video_format);
        if (AppConfig.videoFormatEnabled) {
            videoFormatItem.setVisibility(View.VISIBLE);
        } else {
            videoFormatItem.setVisibility(View.GONE);
        }
        // The switch form sends HD on or off as 1 or 0 after the restart warning; the click form
        // opens a three-way dialog. Both are attached here, and applyProfile clears one of them
        // depending on whether the camera's HD support key contains auto.
        videoFormatItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                hdVideoLevel = checked ? 1 : 0;
                confirmRestartCamera();
            }
        });
        videoFormatItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showHdVideoDialog();
            }
        });
        videoQualityItem = (SettingItemView) findViewById(R.id.camera_setting_siv_video_quality);
        videoQualityItem.setVisibility(AppConfig.videoQualityEnabled ? View.VISIBLE : View.GONE);
        videoQualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showVideoQualityDialog();
            }
        });

        cameraSoundItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_sound);
        // Sound row needs soundDetectionEnabled and lacksFeature200 here; applySupport hides it
        // when the camera reports no sound support.
        cameraSoundItem.setVisibility(AppConfig.soundDetectionEnabled && cameraInfo.lacksFeature200() ? View.VISIBLE : View.GONE);
        cameraSoundItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                if (profile != null) {
                    // Turning sound off must be confirmed in a warning dialog first. Turning it on
                    // takes effect locally at once as iVolumeMute 1 and is sent as sub-command 37.
                    if (!checked) {
                        showSoundOffWarning();
                    } else {
                        profile.iVolumeMute = 1;
                        updateAlertsSubtitle();
                        sendCommand(37, Integer.valueOf(1));
                    }
                }
            }
        });
        wifiNetworkItem = (SettingItemView) findViewById(R.id.camera_details_siv_wifi_network);
        // The Wi-Fi row opens only a tip dialog; it shows when enabled in AppConfig and
        // DeviceUtils reports that this camera can change Wi-Fi.
        if (AppConfig.wifiNetworkEnabled && DeviceUtils.isSupportChangeWifi(cameraInfo.getSrcId())) {
            wifiNetworkItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    showChangeWifiDialog();
                }
            });
        } else {
            wifiNetworkItem.setVisibility(View.GONE);
        }

        ledItem = (SettingItemView) findViewById(R.id.camera_setting_siv_led);
        // LED row shows only with ledEnabled and lacksFeature400; the same test decides the
        // hardware block below and in setControlsVisible.
        if (!AppConfig.ledEnabled || !cameraInfo.lacksFeature400()) {
            ledItem.setVisibility(View.GONE);
        }
        ledItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                if (profile != null) {
                    // The profile's status light flag changes before the command is sent.
                    profile.bStatusLight = checked;
                }
                // The status light is sub-command 19.
                sendCommand(19, Boolean.valueOf(checked));
            }
        });

        // The dialog opener returns early without a profile. applyProfile replaces this listener
        // with the sensitivity fragment when the camera supports night vision sensitivity.
        nightModeItem = (SettingItemView) findViewById(R.id.camera_setting_siv_night_mode);
        if (!AppConfig.nightModeEnabled) {
            nightModeItem.setVisibility(View.GONE);
        } else {
            nightModeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showNightModeDialog();
                }
            });
        }

        rotateCanvasItem = (SettingItemView) findViewById(R.id.camera_setting_siv_rotate_canvas);
        // Rotate row needs rotateCanvasEnabled and isBit11Clear false for the feature flags;
        // applyProfile turns it into a click row in rotate-image mode.
        rotateCanvasItem.setVisibility(AppConfig.rotateCanvasEnabled && !StringUtils.isBit11Clear(cameraInfo.getFeatureFlags()) ? View.VISIBLE : View.GONE);
        rotateCanvasItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
            @Override
            public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                showRotateDialog();
            }
        });

        // The hardware block is hidden when none of its three rows could appear: LED unavailable,
        // and night mode and rotate both off in AppConfig.
        if ((!AppConfig.ledEnabled || !cameraInfo.lacksFeature400())
                && !AppConfig.nightModeEnabled && !AppConfig.rotateCanvasEnabled) {
            findViewById(R.id.camera_setting_ll_block_hardware).setVisibility(View.GONE);
        }

        cameraDetailsItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_details);
        // The badge marks a firmware update waiting for this camera.
        cameraDetailsItem.setBadgeVisible(cameraInfo.hasFirmwareUpdate());
        cameraDetailsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(CameraSettingActivity.this, CameraSettingDetailsActivity.class);
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                // Before a profile loads, buildDetailsInfo returns null and the details screen
                // receives that null.
                intent.putExtra("com.talmera.aws.ResultActionCameraDetals", buildDetailsInfo());
                startActivityForResult(intent, 0);
            }
        });
        sensitiveItem = (SettingItemView) findViewById(R.id.camera_setting_siv_sensitive);
        sensitiveItem.setOnClickListener(new CameraSettingActivity$MotionSensitivityRowClickListener(this));
        // The sensitivity row hides only when both paths are closed: motion sensitivity needs both
        // motion flags, sound sensitivity needs both sound flags plus lacksFeature200.
        if ((!AppConfig.motionSensitivityEnabled || !AppConfig.motionSensitivityOptionEnabled)
                && (!AppConfig.soundDetectionEnabled || !AppConfig.soundSensitivityEnabled || !cameraInfo.lacksFeature200())) {
            sensitiveItem.setVisibility(View.GONE);
        }

        familyItem = (SettingItemView) findViewById(R.id.camera_setting_siv_privarex_family);
        sharePublicItem = (SettingItemView) findViewById(R.id.camera_setting_siv_share_public);

        // && binds tighter than ||, so the block hides when both sharing features are off, or
        // whenever cameraInfo.isSharedDevice() holds.
        if (!AppConfig.shareFamilyEnabled && !AppConfig.sharePublicEnabled || cameraInfo.isSharedDevice()) {
            findViewById(R.id.camera_setting_ll_block_share).setVisibility(View.GONE);
        } else {
            if (AppConfig.shareFamilyEnabled) {
                familyItem.setOnClickListener(new CameraSettingActivity$FamilyRowClickListener(this));
            } else {
                familyItem.setVisibility(View.GONE);
            }
            if (AppConfig.sharePublicEnabled && !cameraInfo.isSharedDevice()) {
                sharePublicItem.setVisibility(View.VISIBLE);
                // The switch starts from cameraInfo's public-share flag.
                sharePublicItem.setChecked(cameraInfo.isSharePublic(), false);
                sharePublicItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {
                    @Override
                    public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                        // Turning public sharing on shares the camera once the warning is
                        // confirmed; turning it off cancels the share at once.
                        new CameraSettingActivity$SharePublicSwitchListener(CameraSettingActivity.this).onCheckedChanged(null, checked);
                    }
                });
            }
        }

        removeRecordedVideoRow = findViewById(R.id.camera_setting_rl_remove_recorded_video);
        // Removing recordings is offered only while the DVR plan has not expired.
        if (AppConfig.removeRecordedVideoEnabled && !cameraInfo.isDvrExpired()) {
            removeRecordedVideoRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    showRemoveRecordedVideoDialog();
                }
            });
        } else {
            removeRecordedVideoRow.setVisibility(View.GONE);
        }

        rebootCameraRow = findViewById(R.id.camera_setting_rl_reboot_camera);
        // On phones, reboot and remove-recordings stay as rows and the overflow button is hidden;
        // elsewhere those rows are hidden and showMoreMenu offers the same actions from the
        // overflow button.
        if (DeviceUtils.isPhone(this)) {
            if (!AppConfig.rebootEnabled) {
                rebootCameraRow.setVisibility(View.GONE);
            }
            findViewById(R.id.camera_setting_actionmore_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.camera_setting_rl_reboot_camera).setVisibility(View.GONE);
            findViewById(R.id.camera_setting_rl_remove_recorded_video).setVisibility(View.GONE);
            moreButton = (ImageButton) findViewById(R.id.camera_setting_actionmore);
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    showMoreMenu(v);
                }
            });
        }
        // The reboot row listener is attached even when the row is hidden.
        if (rebootCameraRow != null) {
            rebootCameraRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showRebootConfirm();
                }
            });
        }

        removeCameraRow = findViewById(R.id.camera_setting_rl_remove_camera);
        // The remove row is offered on phones outside PrivarexSMB; other devices remove through
        // the more menu.
        if (AppConfig.appMode != AppMode.PrivarexSMB && DeviceUtils.isPhone(this)) {
            removeCameraRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    showRemoveCameraDialog();
                }
            });
        } else {
            removeCameraRow.setVisibility(View.GONE);
        }

        if (AppConfig.logEnabled) {
            // Both log rows share one listener. The id of the clicked row decides whether the
            // camera's logging is switched on or off.
            View.OnClickListener logToggleListener = new CameraSettingActivity$DeviceLogRowsClickListener(this);
            findViewById(R.id.camera_setting_rl_open_log).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_setting_rl_open_log).setOnClickListener(logToggleListener);
            findViewById(R.id.camera_setting_rl_close_log).setVisibility(View.VISIBLE);
            findViewById(R.id.camera_setting_rl_close_log).setOnClickListener(logToggleListener);
        }

        // Runs now so rows lock at once when the camera is mid-update, before any profile arrives.
        checkUpdate();

        // Hides the profile-dependent blocks until applyProfile calls this with true.
        setControlsVisible(false);
        // These modes replace the big name header with a name row that opens the same rename
        // screen, swap several titles for their _xunpuyi strings, and hide the sensitivity and
        // remove-recordings rows.
        if (AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.fisheyeEnabled || AppConfig.appMode == AppMode.PuJiangHuaShu
                || AppConfig.appMode == AppMode.PrivarexAli) {
            findViewById(R.id.camera_setting_ll_name_area).setVisibility(View.GONE);
            final SettingItemView cameraNameItem = (SettingItemView) findViewById(R.id.camera_setting_siv_camera_name);
            cameraNameItem.setVisibility(View.VISIBLE);
            cameraNameItem.setSubtitleText(cameraInfo.getDisplayName());

            cameraNameItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(CameraSettingActivity.this, CameraSettingDeviceNameEditActivity.class);
                    intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                    intent.putExtra("com.talmera.aws.devicename", cameraInfo.getDisplayName());
                    startActivityForResult(intent, 0);
                }
            });

            cloudRecordingItem.setTitleText(getString(R.string.recording_xunpuyi));
            servicesItem.setTitleText(getString(R.string.setting_privarex_plan_xunpuyi));
            sensitiveItem.setVisibility(View.GONE);
            ledItem.setTitleText(getString(R.string.setting_led_xunpuyi));
            wifiNetworkItem.setTitleText(getString(R.string.setting_details_wifi_network_xunpuyi));
            removeRecordedVideoRow.setVisibility(View.GONE);
            familyItem.setTitleText(getString(R.string.setting_family_member_xunpuyi));
        }

        // Fisheye and local-storage-disabled builds add install mode, SD card status and record
        // mode rows. profile is still null here because initViews only runs from onCreate, so the
        // labels below take their defaults; handler messages 6, 7 and 8 relabel them once
        // applyProfile has a profile.
        if (AppConfig.fisheyeEnabled || AppConfig.localStorageDisabled) {
            // The install mode row appears only when isBit11Clear holds for the feature flags, and
            // its label and dialog are set up only then.
            if (StringUtils.isBit11Clear(cameraInfo.getFeatureFlags())) {
                findViewById(R.id.camera_setting_rl_install_mode).setVisibility(View.VISIBLE);
                installModeText = (TextView) findViewById(R.id.camera_setting_tv_install_mode);
                if (profile != null) {
                    installModeText.setText(profile.iFisheyeInstallPos == 1 ? R.string.setting_install_mode_top : R.string.setting_install_mode_wall);
                    Logger.debug("CameraSettingActivity", "1696----the iFisheyeInstallPos = " + profile.iFisheyeInstallPos);
                }
                installModeItem = (SettingItemView) findViewById(R.id.camera_setting_siv_install_mode);
                installModeItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        showInstallModeDialog();
                    }
                });
            }
            if (AppConfig.fisheyeEnabled) {
                findViewById(R.id.camera_setting_ll_block_hemu_c20_local_storage).setVisibility(View.GONE);
            }

            // SD card rows need the camera's sdCard support; with no profile they keep the
            // layout's visibility until applyProfile shows them.
            if (profile != null && profile.cSupport != null && profile.cSupport.sdCard) {
                if (AppConfig.eyeplusStorageEnabled) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    findViewById(R.id.camera_setting_rl_sdcard_status).setVisibility(View.VISIBLE);
                }
                if (AppConfig.eyeplusRecordModeEnabled) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                }
            }

            // Without card info the status reads as no card and the record mode row is hidden;
            // message 8 repeats this mapping after each load.
            sdcardStatusText = (TextView) findViewById(R.id.camera_setting_tv_sdcard_status);
            if (profile != null && profile.cSDCard != null) {
                switch (profile.cSDCard.status) {
                    case 1:
                        sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                        findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                        break;
                    case 2:
                        sdcardStatusText.setText(R.string.setting_sdcard_status_unnormal);
                        if (AppConfig.eyeplusRecordModeEnabled) {
                            findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        sdcardStatusText.setText(R.string.setting_sdcard_status_normal);
                        if (AppConfig.eyeplusRecordModeEnabled) {
                            findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                        findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                        break;
                }
            } else {
                sdcardStatusText.setText(R.string.setting_sdcard_status_none);
                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
            }

            // Once this field is set, applyProfile posts message 8 to relabel the status.
            sdcardStatusItem = (SettingItemView) findViewById(R.id.camera_setting_siv_sdcard_status);
            sdcardStatusItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                }
            });

            // Record mode falls back to event without card info, the same mapping message 7 uses.
            recordModeText = (TextView) findViewById(R.id.camera_setting_tv_record_mode);
            if (profile != null && profile.cSDCard != null) {
                switch (profile.cSDCard.recordModel) {
                    case 1:
                        recordModeText.setText(R.string.setting_record_mode_none);
                        break;
                    case 2:
                        recordModeText.setText(R.string.setting_record_mode_event);
                        break;
                    case 3:
                        recordModeText.setText(R.string.setting_record_mode_continuous);
                        break;
                    default:
                        recordModeText.setText(R.string.setting_record_mode_event);
                        break;
                }
            } else {
                recordModeText.setText(R.string.setting_record_mode_event);
            }
            recordModeItem = (SettingItemView) findViewById(R.id.camera_setting_siv_record_mode);
            // The record mode dialog needs card info and only logs without it.
            recordModeItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    showRecordModeDialog();
                }
            });
        }
    }

    /**
     * Acts only in HemuPro mode: each row the account's camera permissions deny is hidden, and the
     * service block is hidden outright. applyProfile calls it near its end, so these hides come
     * after everything applySupport and setControlsVisible set.
     */
    private void hideUnsupportedItems() {
        AppMode mode = AppConfig.appMode;
        if (mode == AppMode.HemuPro) {
            if (!ClientConfig.getInstance().getCameraPermissions().canSetSensitivity()) {
                findViewById(R.id.camera_setting_siv_sensitive).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetVideo()) {
                findViewById(R.id.camera_setting_siv_video_format).setVisibility(View.GONE);
                findViewById(R.id.camera_setting_siv_video_quality).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetSound()) {
                findViewById(R.id.camera_setting_siv_camera_sound).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetLed()) {
                findViewById(R.id.camera_setting_siv_led).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetNightMode()) {
                findViewById(R.id.camera_setting_siv_night_mode).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canRotate()) {
                findViewById(R.id.camera_setting_siv_rotate_canvas).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetWifi()) {
                findViewById(R.id.camera_details_siv_wifi_network).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canViewDetails()) {
                findViewById(R.id.camera_setting_siv_camera_details).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canRename()) {
                findViewById(R.id.camera_setting_rl_camera_name).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canTurnOff()) {
                // Without turn-off permission both the off icon and the camera switch row go.
                findViewById(R.id.camera_setting_iv_camera_off).setVisibility(View.GONE);
                cameraItem.setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetClipImage()) {
                findViewById(R.id.camera_setting_ll_block_clip_image).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetAlerts()) {
                findViewById(R.id.camera_setting_siv_alerts).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canRemoveRecordings()) {
                findViewById(R.id.camera_setting_rl_remove_recorded_video).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canRemoveCamera()) {
                findViewById(R.id.camera_setting_rl_remove_camera).setVisibility(View.GONE);
            }
            if (!ClientConfig.getInstance().getCameraPermissions().canSetCamera()) {
                // Without camera-setting permission both the camera block and the cloud recording
                // block go.
                findViewById(R.id.camera_setting_ll_block_camera).setVisibility(View.GONE);
                findViewById(R.id.camera_setting_ll_block_cloud_recording).setVisibility(View.GONE);
            }
            findViewById(R.id.camera_setting_ll_block_service).setVisibility(View.GONE);
        }
    }

    /**
     * Overflow menu, anchored under the tapped button. Reboot is enabled only with no update
     * pending or running and the camera reachable or shared; remove camera only with no update
     * pending or running.
     */
    final void showMoreMenu(final View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_camera_setting, null);
        final PopupWindow popupWindow = new PopupWindow(this);
        // Any one of these four update states counts as updating.
        boolean updating = cameraInfo.isStatusUpgrading() || cameraInfo.isDownloadingUpdate() || cameraInfo.isInstallingUpdate() || cameraInfo.hasPendingUpdate();
        boolean canReboot = !updating && (cameraInfo.isOnlineOrReachable() || cameraInfo.isSharedDevice());
        contentView.findViewById(R.id.more_clear_whole_video).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
                showRemoveRecordedVideoDialog();
            }
        });
        // In Privarex mode, or once the DVR plan has expired, the clear-recordings entry group is
        // hidden from the menu.
        if (AppConfig.appMode == AppMode.Privarex || cameraInfo.isDvrExpired()) {
            contentView.findViewById(R.id.ll_camera_setting).setVisibility(View.GONE);
        }

        View rebootView = contentView.findViewById(R.id.more_reboot_camera);
        rebootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
                showRebootConfirm();
            }
        });
        // With AppConfig.itemEnableOverride and no update active, setItemEnabled leaves a disabled
        // item enabled but selected.
        setItemEnabled(rebootView, canReboot);
        // With reboot off in AppConfig the whole reboot group is hidden, whatever its enabled
        // state.
        if (!AppConfig.rebootEnabled) {
            contentView.findViewById(R.id.ll_more_reboot_camera).setVisibility(View.GONE);
        }

        View removeView = contentView.findViewById(R.id.more_remove_camera);
        removeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
                showRemoveCameraDialog();
            }
        });
        setItemEnabled(removeView, !updating);

        popupWindow.setContentView(contentView);
        // The popup takes focus, accepts outside touches and sizes itself to its content.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Shows progress, then fetches the settings for this camera by src id and did on a background
     * thread. onPostExecute runs on the UI thread: a profile goes to applyProfile, a null result
     * opens the load-failed dialog, whose retry button calls this method again.
     */
    final void refreshProfile() {
        EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step1);
        showProgress();
        new AsyncTask<Void, Void, Profile>() {

            @Override
            protected Profile doInBackground(final Void... params) {
                return PurchaseManager.getCurrentSettingByDevice(cameraInfo.getSrcId(), cameraInfo.getDid());
            }

            @Override
            protected void onPostExecute(final Profile result) {
                dismissProgress();
                if (result != null) {
                    applyProfile(result);
                } else {
                    showLoadFailedDialog();
                }
            }
        }.execute();
    }

    /**
     * Fetches faces off the main thread, then redraws the face subtitle unless the activity is
     * finishing by then.
     */
    private void loadFaces() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                FaceManager.getInstance().getFaces();
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                if (!isFinishing()) {
                    updateFaceSubtitle();
                }
            }
        }.execute();
    }

    private void showThumbnail() {
        // The bitmap comes from cameraInfo's stored preview; nothing is fetched here.
        thumbnail.setImageBitmap(cameraInfo.getPreview());
    }

    /**
     * Shows or hides the profile-dependent blocks together: initViews passes false, applyProfile
     * passes true. With true each row still needs the AppConfig flag or camera feature tested
     * here, and it may reshow rows initViews hid, so applyProfile runs applySupport and
     * hideUnsupportedItems afterwards to hide what the camera or account doesn't allow.
     */
    private void setControlsVisible(final boolean visible) {
        findViewById(R.id.camera_setting_ll_block_camera).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (AppConfig.sharePublicEnabled) {
            // The share block never shows for a shared device.
            findViewById(R.id.camera_setting_ll_block_share).setVisibility(visible && !cameraInfo.isSharedDevice() ? View.VISIBLE : View.GONE);
        }
        cloudRecordingBlock.setVisibility(AppConfig.cloudRecordingEnabled && visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.camera_setting_ll_block_hardware).setVisibility(visible && (AppConfig.ledEnabled && cameraInfo.lacksFeature400() || AppConfig.nightModeEnabled || AppConfig.rotateCanvasEnabled) ? View.VISIBLE : View.GONE);
        timeZoneRow.setVisibility(visible && AppConfig.timeZoneEnabled ? View.VISIBLE : View.GONE);
        sensitiveItem.setVisibility(visible && AppConfig.sensitiveEnabled ? View.VISIBLE : View.GONE);
        videoQualityItem.setVisibility(visible && AppConfig.videoQualityEnabled ? View.VISIBLE : View.GONE);
        videoFormatItem.setVisibility(visible && AppConfig.videoFormatEnabled ? View.VISIBLE : View.GONE);
        cameraSoundItem.setVisibility(visible && cameraInfo.lacksFeature200() ? View.VISIBLE : View.GONE);
        wifiNetworkItem.setVisibility(visible && AppConfig.wifiLandscapeEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Adopts a loaded profile and spreads it across the screen. The value branch sets visibility
     * from its Support flags, switch states, subtitles and the motion region copy; the steps after
     * the branch (online state, camera switch title, plan row, update locks, thumbnail, profile
     * broadcast) run either way. hideUnsupportedItems comes near the end so HemuPro permissions
     * override what was set above.
     */
    final void applyProfile(final Profile value) {
        setControlsVisible(value != null);
        if (value != null) {
            this.profile = value;
            // Subscription follows cSupport.offlineConfig; updateDvrPlan and the plan checks below
            // read it.
            cameraInfo.setSubscribed(value.cSupport.offlineConfig);
            applySupport(value.cSupport);
            setScheduleSubtitle(offScheduleItem, value.cScheduleTurnOff);
            setAutoScheduleSubtitle(autoTurnOnOffItem, value.cScheduleTurnOff);

            timeZoneText.setText(TimeZoneUtils.formatTimeZone(CameraSettingActivity.this, value.sTimeZone));

            // When cameraInfo holds a time zone that differs, ignoring case, from the profile's, a
            // SetDeviceTimeZone broadcast carries the profile's zone for this camera. A null
            // stored zone sends nothing.
            if (cameraInfo != null && cameraInfo.getTimeZone() != null && !cameraInfo.getTimeZone().equalsIgnoreCase(value.sTimeZone)) {
                Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                intent.putExtra("com.talmera.aws.timezone", value.sTimeZone);
                sendBroadcast(intent);
            }

            // iCloudRecord 1 means on. The schedule row appears only when recording is on and the
            // camera supports scheduling it; off always hides the row.
            if (value.iCloudRecord == 1) {
                cloudRecordingItem.setChecked(true, false);
                if (value.cSupport != null && value.cSupport.m_scheduleCloudRecord) {
                    cloudRecordingScheduleItem.setVisibility(View.VISIBLE);
                    setScheduleSubtitle(cloudRecordingScheduleItem, value.cScheduleCloudRecord);
                }
            } else {
                cloudRecordingItem.setChecked(false, false);
                cloudRecordingScheduleItem.setVisibility(View.GONE);
            }

            updateNightVisionSubtitle(profile);
            // With night vision sensitivity support, the night mode row opens the sensitivity
            // fragment instead of the simple dialog.
            if (value.cSupport.m_nightVisionSensitivity) {
                nightModeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        openNightVisionFragment();
                    }
                });
            }

            // In rotate-image mode the switch is hidden, the row shows the angle as subtitle and
            // opens the rotate fragment.
            if (AppConfig.rotateImageEnabled) {
                rotateCanvasItem.setStyle(1);
                rotateCanvasItem.setSwitchVisibility(View.GONE);
                rotateCanvasItem.setTitleText(getString(R.string.camera_setting_rotate_image));
                updateRotateSubtitle(value);
                rotateCanvasItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        openRotateFragment();
                    }
                });
            }

            // Matching ignores case; any other value leaves the subtitle empty.
            String videoQuality = "";
            if (value.sVideoQuality.equalsIgnoreCase("Low")) {
                videoQuality = getString(R.string.setting_low);
            } else if (value.sVideoQuality.equalsIgnoreCase("Medium")) {
                videoQuality = getString(R.string.setting_medium);
            } else if (value.sVideoQuality.equalsIgnoreCase("High")) {
                videoQuality = getString(R.string.setting_high);
            }
            videoQualityItem.setSubtitleText(videoQuality);

            if (AppConfig.soundDetectionEnabled && profile.cSupport != null && profile.cSupport.soundDetection) {
                if (profile.iVolumeMute != 1) {
                    getString(R.string.setting_off);
                } else {
                    getString(R.string.setting_on);
                }
            }

            updateAlertsSubtitle();

            if (AppConfig.notificationIntervalEnabled) {
                alertsItem.setTitleText(getString(R.string.setting_notification));
            }
            // Switch states come from the profile; iVolumeMute 1 means sound on.
            ledItem.setChecked(value.bStatusLight, false);
            cameraSoundItem.setChecked(value.iVolumeMute == 1, false);

            // An HD support key containing auto, in any case, turns the row into a click row for
            // the three-way dialog; otherwise it stays a switch. Each branch clears the other
            // form's listener so only one reacts.
            String hdVideoSupport = value.cSupport.HDVideo.supportKey;
            if (!TextUtils.isEmpty(hdVideoSupport) && hdVideoSupport.toLowerCase().contains("auto")) {
                videoFormatItem.setOnSwitchCheckedChangedListener(null);
                videoFormatItem.setStyle(1);
                videoFormatItem.setSwitchVisibility(View.GONE);
                updateVideoFormatSubtitle(value.iHDVideo);
            } else {
                videoFormatItem.setOnClickListener(null);
                videoFormatItem.setStyle(0);
                videoFormatItem.setSwitchVisibility(View.VISIBLE);
                videoFormatItem.setChecked(value.iHDVideo == 1, false);
            }
            // Only 0 and 180 move the rotate switch; other angles leave it as it was.
            if (profile.iCameraImageRotate == 0) {
                rotateCanvasItem.setChecked(false, false);
            } else if (profile.iCameraImageRotate == 180) {
                rotateCanvasItem.setChecked(true, false);
            }
            wifiNetworkItem.setSubtitleText(profile.sWifiNetWork);

            // The magic zoom ratio is copied to cameraInfo only when the feature is on.
            if (AppConfig.magicZoomEnabled) {
                cameraInfo.setMagicZoomRatio(value.iMagicZoom_Ratio);
            }
            // cameraInfo keeps HD mode as text: 2 Auto, 0 Off, 1 On; other values leave it
            // unchanged.
            if (value.iHDVideo == 2) {
                cameraInfo.setHdVideo("Auto");
            } else if (value.iHDVideo == 0) {
                cameraInfo.setHdVideo("Off");
            } else if (value.iHDVideo == 1) {
                cameraInfo.setHdVideo("On");
            }
            // Without regions in the profile the previous list stays. Each region's enable flag
            // becomes status byte 1 or 0.
            if (profile != null && profile.cMotionRegions != null) {
                SETTING_MotionRegionInfo[] regions = profile.cMotionRegions.list;
                motionRegions.clear();
                if (regions != null) {
                    for (SETTING_MotionRegionInfo region : regions) {
                        int status = region.enable ? 1 : 0;
                        motionRegions.add(new MotionRegionInfo(region.ID, region.left, region.top, region.right, region.bottom, region.sensitivity, (byte) status));
                    }
                    updateMotionRegionSubtitle();
                }
            }

            // The clip image timing subtitle is redrawn only with clipImageEnabled.
            if (AppConfig.clipImageEnabled) {
                updateImageTimingSubtitle();
            }

            // eye plus local storage
            if (profile != null && profile.cSupport != null && profile.cSupport.sdCard) {
                if (AppConfig.eyeplusStorageEnabled) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    findViewById(R.id.camera_setting_rl_sdcard_status).setVisibility(View.VISIBLE);
                }
                // With record mode enabled the row follows card status: 2 or 3 shows it, 1 or an
                // unknown value hides it; no card info leaves it as it was.
                if (AppConfig.eyeplusRecordModeEnabled) {
                    findViewById(R.id.camera_setting_ll_block_eyeplus_local_storage).setVisibility(View.VISIBLE);
                    if (profile.cSDCard != null) {
                        switch (profile.cSDCard.status) {
                            case 1:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                            case 2:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.VISIBLE);
                                break;
                            default:
                                findViewById(R.id.camera_setting_rl_record_mode).setVisibility(View.GONE);
                                break;
                        }
                    }
                }
                // buzzerItem is set only after applySupport found alarm buzz support, so it may
                // still be null here.
                if (buzzerItem != null) {
                    buzzerItem.setChecked(value.cAlarmBuzz.status, false);
                }
                if (recordModeItem != null) {
                    // Labels are updated by posting messages 7 and 8, which run after applyProfile
                    // returns.
                    handler.sendEmptyMessage(7);
                }
                if (sdcardStatusItem != null) {
                    handler.sendEmptyMessage(8);
                }
            }
        } else {
            // Without a profile the editable rows are disabled.
            setItemEnabled(offScheduleItem, false);
            setItemEnabled(cloudRecordingItem, false);
            setItemEnabled(faceManagerItem, false);
            setItemEnabled(alertsItem, false);
            setItemEnabled(sensitiveItem, false);
            setItemEnabled(ledItem, false);
            setItemEnabled(nightModeItem, false);
            setItemEnabled(videoFormatItem, false);
            setItemEnabled(videoQualityItem, false);
            setItemEnabled(cameraSoundItem, false);
            setItemEnabled(rotateCanvasItem, false);
            setItemEnabled(clipImageSettingItem, false);
            setItemEnabled(clipImageWatchItem, false);
        }
        // A camera that is reachable but switched off can't change Wi-Fi.
        if (!cameraInfo.isStatusOnline() && cameraInfo.isOnlineOrReachable()) {
            setItemEnabled(wifiNetworkItem, false);
        } else {
            setItemEnabled(wifiNetworkItem, true);
        }
        // Enables rows from PeerManager's connection state; this also reruns checkUpdate.
        showOnlineState(PeerManager.isConnected(cameraInfo.getSrcId()));
        cameraItem.setChecked(cameraInfo.isStatusOnline(), false);
        // These modes use one fixed title; other modes title the switch by its state, on or off.
        if (AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.fisheyeEnabled || AppConfig.appMode == AppMode.PuJiangHuaShu
                || AppConfig.appMode == AppMode.PrivarexAli) {
            cameraItem.setTitleText(getString(R.string.setting_block_camera_xunpuyi));
        } else {
            cameraItem.setTitleText(getString(cameraItem.isChecked() ? R.string.setting_camera_on : R.string.setting_camera_off));
        }

        // An expired plan shows the expired subtitle. Only in the listed modes and for subscribed
        // cameras does the row get style 0 and the purchase prompt, which stays hidden in IPC_GZGD
        // mode; some modes also change the prompt text to the expired string.
        if (cameraInfo.isDvrExpired()) {
            servicesItem.setSubtitleText(getString(R.string.dvr_cur_expired_title));
            if ((AppConfig.appMode == AppMode.ChinaMobile || AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.fisheyeEnabled || AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode == AppMode.PrivarexAli)
                    && cameraInfo.isSubscribed()) {
                servicesItem.setStyle(0);
                if (AppConfig.appMode == AppMode.IPC_GZGD) {
                    servicesPurchaseText.setVisibility(View.GONE);
                } else {
                    servicesPurchaseText.setVisibility(View.VISIBLE);
                }
                if (AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.fisheyeEnabled || AppConfig.appMode == AppMode.PuJiangHuaShu
                        || AppConfig.appMode == AppMode.PrivarexAli) {
                    servicesPurchaseText.setText(getString(R.string.dvr_expired));
                }
            }
        } else {
            // A live plan gets its subtitle from the stored service name.
            updateDvrPlan(cameraInfo.getServiceName());
        }
        // Update locks, thumbnail and the profile broadcast run after all rows above are set.
        checkUpdate();
        updateThumbnailArea();
        broadcastProfileRequest();
        // HemuPro permission hiding runs after all visibility set above.
        hideUnsupportedItems();
        if ((AppConfig.fisheyeEnabled || AppConfig.localStorageDisabled) && StringUtils.isBit11Clear(cameraInfo.getFeatureFlags())) {
            // Message 6 relabels install mode once this method returns.
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Parses sImageTimingLevels, comma-separated key=minutes pairs, into the minutes list, then
     * shows the minutes for the 1-based sImageTimingLevel. Example: "1=30,2=60,3=120" with level
     * "3" gives [30, 60, 120], element 2, 120 minutes, shown with the hour string as 2. Exactly 30
     * minutes uses the minute string; bImage off, an empty level or level 0 shows none.
     */
    private void updateImageTimingSubtitle() {
        if (profile != null) {
            String imageTimingLevel = profile.sImageTimingLevel;
            String levels = profile.sImageTimingLevels;
            Logger.debug("CameraSettingActivity", "bImage is: " + profile.bImage);
            Logger.debug("CameraSettingActivity", "sImageTimingLevel is: " + imageTimingLevel);
            Logger.debug("CameraSettingActivity", "sImageTimingLevels is: " + levels);
            // Cleared first so each profile load rebuilds the list from scratch.
            imageTimingLevels.clear();
            // each entry is a "key=minutes" pair
            if (!TextUtils.isEmpty(levels)) {
                String[] tempArray = levels.split(",");
                for (int i = 0; i < tempArray.length; i++) {
                    String[] pairs = tempArray[i].split("=");
                    imageTimingLevels.add(pairs[1]);
                }
            } else {
                // No timing levels at all hides both clip image rows.
                clipImageSettingItem.setVisibility(View.GONE);
                clipImageWatchItem.setVisibility(View.GONE);
            }

            if (profile.bImage && !TextUtils.isEmpty(imageTimingLevel) && Integer.valueOf(imageTimingLevel) > 0) {
                if (!TextUtils.isEmpty(imageTimingLevel)) {
                    int minutes = Integer.valueOf(imageTimingLevels.get(Integer.valueOf(imageTimingLevel) - 1));
                    String subtext = minutes == 30
                            ? String.format(getString(R.string.setting_block_clip_image_time), minutes)
                            : String.format(getString(R.string.setting_block_clip_image_time_hour), minutes / 60);
                    clipImageSettingItem.setSubtitleText(subtext);
                }
            } else {
                clipImageSettingItem.setSubtitleText(getString(R.string.schedule_none));
            }
        }
    }

    /**
     * With regions the row gets style 1 and a subtitle with the region count, so 3 regions fill
     * detect_sensitivity_subtitle with 3; without regions only the style changes back to 0.
     */
    final void updateMotionRegionSubtitle() {
        if (motionRegions.size() > 0) {
            sensitiveItem.setStyle(1);
            sensitiveItem.setSubtitleText(getString(R.string.detect_sensitivity_subtitle, motionRegions.size()));
        } else {
            sensitiveItem.setStyle(0);
        }
    }

    /**
     * Needs a loaded profile; it is wired only by applyProfile after profile is set. The bundle
     * carries the night vision mode and its open, close and level sensitivity values.
     */
    final void openNightVisionFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("com.talmera.aws.src", cameraInfo.getSrcId());
        bundle.putInt("com.talmera.aws.NightVisionStatus", profile.iNightVision);
        bundle.putInt("com.talmera.aws.NightVisionSensitivityOpen", profile.iNightVisionSensitivity_Open);
        bundle.putInt("com.talmera.aws.NightVisionSensitivityClose", profile.iNightVisionSensitivity_Close);
        bundle.putInt("com.talmera.aws.SensitivityLevel", profile.iNightVisionSensitivity_Level);
        // When the fragment finishes, its result is copied into the profile and the night vision
        // subtitle. The fragment is kept as activeFragment so key events reach it.
        BaseSettingFragment fragment = new NightVisionSensitivityFragment(new CameraSettingActivity$NightVisionResultCallback(this), this);
        fragment.setArguments(bundle);
        fragment.start();
        activeFragment = fragment;
    }

    /**
     * Needs a loaded profile, like openNightVisionFragment; the bundle passes the current rotation
     * angle.
     */
    final void openRotateFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("com.talmera.aws.src", cameraInfo.getSrcId());
        bundle.putInt("com.talmera.aws.RotateImageAngle", profile.iCameraImageRotate);
        // Kept as activeFragment so onKeyUp reaches it and checkUpdateDialog holds back while it
        // is set.
        BaseSettingFragment fragment = new RotateImageFragment(new CameraSettingActivity$RotateImageResultCallback(this), this);
        fragment.setArguments(bundle);
        fragment.start();
        activeFragment = fragment;
    }

    /**
     * Hides each row whose feature the camera's Support lacks, combined with AppConfig flags and
     * feature bits. Apart from the buzzer and monitor rows it reveals, it only hides, so it can
     * narrow but not widen what initViews and setControlsVisible set. A null Support changes
     * nothing.
     */
    private void applySupport(final Support support) {
        if (support != null) {
            // Missing status support is only logged.
            if (!support.status.support) {
                Logger.error("CameraSettingActivity", "setting profile do not support camera devicestatus!");
            }
            if (!support.cameraImageRotate.support) {
                rotateCanvasItem.setVisibility(View.GONE);
            }
            if (!support.cameraSound || !cameraInfo.lacksFeature200()) {
                cameraSoundItem.setVisibility(View.GONE);
            }
            if (!support.HDVideo.support || !AppConfig.videoFormatEnabled) {
                videoFormatItem.setVisibility(View.GONE);
            }
            if (!support.m_scheduleTurnOff) {
                offScheduleItem.setVisibility(View.GONE);
            }
            if (!support.nightVision.support) {
                nightModeItem.setVisibility(View.GONE);
            }
            if (!support.faceDetection) {
                faceManagerItem.setVisibility(View.GONE);
            }
            if (!support.sendAlerts) {
                alertsItem.setVisibility(View.GONE);
            }
            if (!support.statusLight || !cameraInfo.lacksFeature400()) {
                ledItem.setVisibility(View.GONE);
            }
            if (!support.timeZone) {
                timeZoneRow.setVisibility(View.GONE);
            }
            if (!support.title) {
                cameraNameRow.setVisibility(View.GONE);
            }
            if (!support.videoQuality.support) {
                videoQualityItem.setVisibility(View.GONE);
            }
            if (!support.wifiNetWork || !DeviceUtils.isSupportChangeWifi(cameraInfo.getSrcId())) {
                wifiNetworkItem.setVisibility(View.GONE);
            }
            if (!support.soundSensitivity.support && !support.motionSensitivity.support) {
                sensitiveItem.setVisibility(View.GONE);
            }
            // The block hides when neither cloud recording nor its schedule is supported;
            // otherwise, with the feature on, each of the two rows hides on its own.
            if (!support.cloudRecord && !support.m_scheduleCloudRecord) {
                cloudRecordingBlock.setVisibility(View.GONE);
            } else if (AppConfig.cloudRecordingEnabled) {
                if (!support.cloudRecord) {
                    cloudRecordingItem.setVisibility(View.GONE);
                }
                if (!support.m_scheduleCloudRecord) {
                    cloudRecordingScheduleItem.setVisibility(View.GONE);
                }
            }
            if (!support.DVRPlan) {
                serviceBlock.setVisibility(View.GONE);
            }
            // The buzzer field is set only here, so it stays null for cameras without alarm buzz;
            // its switch sends command 76 with 1 or 0.
            if (support.alarmBuzz) {
                buzzerItem = (SettingItemView) findViewById(R.id.camera_setting_siv_buzzer);
                buzzerItem.setVisibility(AppConfig.buzzerEnabled ? View.VISIBLE : View.GONE);
                buzzerItem.setOnSwitchCheckedChangedListener(new OnSwitchCheckedChangedListener() {

                    @Override
                    public void onSwitchCheckedChanged(final SettingItemView view, final boolean checked) {
                        sendCommand(76, checked ? 1 : 0);
                    }
                });
            }
            // The monitor row needs lens PTZ support and isBit4ClearAlias for the feature flags.
            if (support.deviceLensPTZ && StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags())) {
                SettingItemView monitorItem = (SettingItemView) findViewById(R.id.camera_setting_monitor);
                monitorItem.setVisibility(View.VISIBLE);
                // The monitor row only opens its screen when the camera (PTZ-capable, as checked
                // above) is both online and on. Otherwise the click is cleared and the title is
                // drawn in the disabled colour.
                if (cameraInfo.isOnlineOrReachable() && cameraInfo.isStatusOnline()) {
                    monitorItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(CameraSettingActivity.this, CameraSettingMonitorActivity.class);
                            intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                            startActivity(intent);
                        }
                    });
                } else {
                    monitorItem.setOnClickListener(null);
                    monitorItem.setTitleColor(R.color.clr_camera_setting_title_disable);
                }
                // Reads cDeviceLensPTZ from profile, which applyProfile sets before calling here.
                // A stored time of 0 is shown as 30.
                if (profile.cDeviceLensPTZ.status) {
                    monitorItem.setSubtitleText(String.format(getString(R.string.setting_save_monitor_tips), String.valueOf(profile.cDeviceLensPTZ.time == 0 ? 30 : profile.cDeviceLensPTZ.time)));
                } else {
                    monitorItem.setSubtitleText(getString(R.string.setting_monitor_close));
                }
            }

            // Saves DVR plan support under SupportDVRPlan in the GeneralInfo preferences on each
            // profile load.
            PreferenceStore.open(getApplicationContext(), "GeneralInfo").putBoolean("SupportDVRPlan", support.DVRPlan).apply();
        }
    }

    /**
     * Does nothing on a phone while AppConfig.scheduleEnabled is set. Otherwise summarises the
     * first non-null entry and, with more entries, adds how many others there are. Example: 3
     * entries show the first summary and 2; the count is the array length, null entries included.
     * No non-null entry shows repeat-none.
     */
    final void setScheduleSubtitle(final SettingItemView view, final Schedules schedules) {
        if (!AppConfig.scheduleEnabled || !DeviceUtils.isPhone(this)) {
            boolean hasSchedule = false;
            if (schedules != null && schedules.valueList != null && schedules.valueList.length > 0) {
                for (ValueInfo value : schedules.valueList) {
                    if (value != null) {
                        hasSchedule = true;
                        int scheduleCount = schedules.valueList.length;
                        ScheduleInfo scheduleInfo = ScheduleInfo.fromValueInfo(value, cameraInfo);
                        if (scheduleCount > 1) {
                            view.setSubtitleText(String.format(getString(R.string.setting_schedule_epitomize2), scheduleInfo.getSummary(false), scheduleCount - 1));
                        } else {
                            view.setSubtitleText(scheduleInfo.getSummary(false));
                        }
                        break;
                    }
                }
            }
            if (!hasSchedule) {
                view.setSubtitleText(getString(R.string.setting_schedule_repeat_none));
            }
        }
    }

    /**
     * Skipped under the same phone and config test. Counts only enabled entries: two or more show
     * the count, one shows its summary, none shows repeat-none. Those three cases also save the
     * enabled list's string under the camera id plus a fixed key in GeneralInfo, an empty string
     * for none; a null or empty schedule shows no-schedule and saves nothing.
     */
    final void setAutoScheduleSubtitle(final SettingItemView view, final Schedules schedules) {
        if (!AppConfig.scheduleEnabled || !DeviceUtils.isPhone(this)) {
            if (schedules != null) {
                if (schedules.valueList != null && schedules.valueList.length > 0) {
                    ArrayList<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
                    for (ValueInfo value : schedules.valueList) {
                        if (value != null) {
                            ScheduleInfo info = ScheduleInfo.fromValueInfo(value, cameraInfo);
                            if (info.isEnabled()) {
                                scheduleList.add(info);
                            }
                        }
                    }
                    int scheduleCount = scheduleList.size();
                    if (scheduleCount > 1) {
                        view.setSubtitleText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_numbers), scheduleCount));
                        PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                                .putString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", scheduleList.toString())
                                .apply();
                    } else if (scheduleCount == 1) {
                        ScheduleInfo info = scheduleList.get(0);
                        // Turn type 1 uses the turn-on wording, any other value the turn-off
                        // wording.
                        if (info.getTurnType() == 1) {
                            view.setSubtitleText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_subtitle_turn_type_on), info.getSummary(false)));
                        } else {
                            view.setSubtitleText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_subtitle_turn_type_off), info.getSummary(false)));
                        }
                        PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                                .putString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", scheduleList.toString())
                                .apply();
                    } else {
                        PreferenceStore.open(getApplicationContext(), "GeneralInfo")
                                .putString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", "")
                                .apply();
                        view.setSubtitleText(getString(R.string.setting_schedule_repeat_none));
                    }
                } else {
                    view.setSubtitleText(getString(R.string.setting_schedule_no_schedule));
                }
            } else {
                view.setSubtitleText(getString(R.string.setting_schedule_no_schedule));
            }
        }
    }

    /**
     * Joins active alert kinds with commas: the first kind uses its long notification string,
     * later ones a short form. Sound needs sound on (iVolumeMute 1), face needs a plan not
     * expired. Example: sound and motion active give the sound string, ", " and alert_motion.
     * Nothing active sets an empty subtitle; Panodic mode or no profile leaves it untouched.
     */
    private void updateAlertsSubtitle() {
        if (profile != null && AppConfig.appMode != AppMode.Panodic) {
            StringBuilder alertType = new StringBuilder();
            if (AppConfig.soundDetectionEnabled && cameraInfo.lacksFeature200() && profile.cSupport != null && profile.cSupport.soundDetection
                    && profile.bSoundDetection && profile.iVolumeMute == 1) {
                alertType.append(getString(R.string.setting_sound_notification));
            }
            if (AppConfig.motionSensitivityEnabled && profile.cSupport != null && profile.cSupport.motionDetection && profile.bMotionDetection) {
                if (TextUtils.isEmpty(alertType.toString())) {
                    alertType.append(getString(R.string.setting_motion_notification));
                } else {
                    alertType.append(", ");
                    alertType.append(getString(R.string.alert_motion));
                }
            }
            if (AppConfig.faceNotificationEnabled && profile.cSupport != null && profile.cSupport.faceDetection && profile.bFaceDetection && !cameraInfo.isDvrExpired()) {
                if (TextUtils.isEmpty(alertType.toString())) {
                    alertType.append(buildFaceSendText());
                } else {
                    alertType.append(", ");
                    alertType.append(buildFaceSendText());
                }
            }
            alertsItem.setSubtitleText(alertType.toString());
        }
    }

    /**
     * 1 HD, 0 SD, 2 auto; any other value passes null as the subtitle.
     */
    final void updateVideoFormatSubtitle(final int iHDVideo) {
        String hdVideo = null;
        if (iHDVideo == 1) {
            hdVideo = getString(R.string.setting_video_format_hd);
        } else if (iHDVideo == 0) {
            hdVideo = getString(R.string.setting_video_format_sd);
        } else if (iHDVideo == 2) {
            hdVideo = getString(R.string.setting_video_format_auto);
        }
        videoFormatItem.setSubtitleText(hdVideo);
    }

    /**
     * Counts face groups not switched off for this camera: none shows none, one shows its name,
     * more show the first name plus how many others, so 4 groups give the first name and 3. An
     * expired plan shows none whatever the groups.
     */
    final void updateFaceSubtitle() {
        if (AppConfig.faceManagerEnabled) {
            if (cameraInfo.isDvrExpired()) {
                faceManagerItem.setTitleText(getString(R.string.setting_face_not_record_person_certain));
                faceManagerItem.setSubtitleText(getString(R.string.schedule_none));
            } else {
                // face groups that are still sent for this camera
                ArrayList<FaceGroup> faces = FaceManager.getInstance().getFaces();
                ArrayList<FaceGroup> faceGroups = new ArrayList<FaceGroup>(faces.size());
                for (FaceGroup group : faces) {
                    if (!group.isStatusOff(cameraInfo.getSrcId())) {
                        faceGroups.add(group);
                    }
                }
                if (faceGroups.size() == 0) {
                    faceManagerItem.setTitleText(getString(R.string.setting_face_not_record_person_certain));
                    faceManagerItem.setSubtitleText(getString(R.string.schedule_none));
                } else if (faceGroups.size() == 1) {
                    faceManagerItem.setTitleText(getString(R.string.setting_face_not_record_person));
                    faceManagerItem.setSubtitleText(faceGroups.get(0).getDisplayName());
                } else {
                    faceManagerItem.setTitleText(getString(R.string.setting_face_not_record_person));
                    faceManagerItem.setSubtitleText(getString(R.string.face_recognition_epitomize, faceGroups.get(0).getDisplayName(), faceGroups.size() - 1));
                }
            }
        }
    }

    /**
     * Compares all faces with this camera's faces by person: no faces at all, or every face
     * matched, gives the send-all text; no match gives unrecognised people; one or two give their
     * names; more give the first name and the rest's count. Returns null once the activity is
     * finishing.
     */
    private String buildFaceSendText() {
        if (isFinishing()) {
            return null;
        }
        String faceText;
        ArrayList<FaceGroup> faces = FaceManager.getInstance().getFaces();
        if (faces.size() > 0) {
            ArrayList<FaceGroup> facesByPerson = FaceManager.getInstance().getFacesByPerson(cameraInfo.getSrcId());
            if (faces.size() == facesByPerson.size()) {
                faceText = getString(R.string.setting_face_send_all_face);
            } else if (facesByPerson.size() == 0) {
                faceText = getString(R.string.setting_face_send_unrecognized_people);
            } else if (facesByPerson.size() == 1) {
                faceText = getString(R.string.setting_face_send_one_person, facesByPerson.get(0).getFaceName());
            } else if (facesByPerson.size() == 2) {
                faceText = getString(R.string.setting_face_send_two_person, facesByPerson.get(0).getFaceName(), facesByPerson.get(1).getFaceName());
            } else {
                faceText = getString(R.string.setting_face_send_many_person, facesByPerson.get(0).getFaceName(), facesByPerson.size() - 1);
            }
        } else {
            faceText = getString(R.string.setting_face_send_all_face);
        }
        return faceText;
    }

    /**
     * iNightVision 0 off, 1 on, 2 auto; other values show an empty subtitle, and a null profile
     * changes nothing.
     */
    final void updateNightVisionSubtitle(final Profile value) {
        if (value != null) {
            String mode = "";
            if (value.iNightVision == 0) {
                mode = getString(R.string.setting_off);
            } else if (value.iNightVision == 1) {
                mode = getString(R.string.setting_on);
            } else if (value.iNightVision == 2) {
                mode = getString(R.string.setting_auto);
            }
            nightModeItem.setSubtitleText(mode);
        }
    }

    /**
     * Angle 0 shows none; any other angle is shown in degrees, such as 180.
     */
    final void updateRotateSubtitle(final Profile value) {
        if (value.iCameraImageRotate == 0) {
            rotateCanvasItem.setSubtitleText(getString(R.string.schedule_none));
        } else {
            rotateCanvasItem.setSubtitleText(getString(R.string.camera_setting_degree, value.iCameraImageRotate));
        }
    }

    /**
     * Shows progress, then sends the sub-command through the purchase API as is, or over XMPP
     * inside an XmppValueMessage with type 1793 and the sub-command as its parameter. Replies go
     * to purchaseListener or xmppListener; nothing in this method dismisses the progress.
     */
    final void sendCommand(final int command, final Object value) {
        EventTracker.track(CameraAction.Rename, SetupStep.Step1);
        showProgress();
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), command, value, purchaseListener);
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, command, value), xmppListener);
        }
    }

    /**
     * Like sendCommand, but the caller names the message type and parameter directly. Command
     * 61696 goes over XMPP even when usePurchaseApi is set. Example: switchCamera sends 1815 with
     * parameter -1.
     */
    final void sendCommandWithArg(final int command, final int param, final Object value) {
        showProgress();
        if (AppConfig.usePurchaseApi && command != 61696) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), command, param, value, purchaseListener);
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(command, param, value), xmppListener);
        }
    }

    /**
     * Rows are enabled when the camera is connected and switched on, or is a shared device, and
     * only once a profile exists; the camera switch needs only connection or shared status, so an
     * off camera can be switched back on. Example: connected, switched off, owned gives rows
     * disabled and switch enabled. checkUpdate runs last so update locks win.
     */
    final void showOnlineState(final boolean online) {
        boolean cameraOn = cameraInfo.isStatusOnline();
        boolean subAccount = cameraInfo.isSharedDevice();
        boolean enabled = (online && cameraOn || subAccount) && profile != null;
        setItemEnabled(offScheduleItem, enabled);
        setItemEnabled(cloudRecordingItem, enabled);
        setItemEnabled(cloudRecordingScheduleItem, enabled);
        setItemEnabled(faceManagerItem, enabled);
        setItemEnabled(alertsItem, enabled);
        setItemEnabled(videoFormatItem, enabled);
        setItemEnabled(videoQualityItem, enabled);
        setItemEnabled(ledItem, enabled);
        setItemEnabled(nightModeItem, enabled);
        setItemEnabled(rotateCanvasItem, enabled);
        setItemEnabled(cameraNameRow, enabled);
        setItemEnabled(timeZoneRow, enabled);
        setItemEnabled(cameraSoundItem, enabled);
        setItemEnabled(sensitiveItem, enabled);
        setItemEnabled(cameraItem, (online || subAccount) && profile != null);
        // Same rotate sync as applyProfile: 0 unchecked, 180 checked, others untouched.
        if (profile != null) {
            if (profile.iCameraImageRotate == 0) {
                rotateCanvasItem.setChecked(false, false);
            } else if (profile.iCameraImageRotate == 180) {
                rotateCanvasItem.setChecked(true, false);
            }
        }
        // Connected but switched off disables the Wi-Fi row.
        if (online && !cameraInfo.isStatusOnline()) {
            setItemEnabled(wifiNetworkItem, false);
        } else {
            setItemEnabled(wifiNetworkItem, true);
        }
        checkUpdate();
    }

    /**
     * Locks editing rows while an update is pending, downloading or installing, or the status says
     * upgrading; the remove row follows AppConfig.removeCameraAllowed. setItemEnabled uses its
     * override only when none of these states holds, so these calls really disable the rows. The
     * second block repeats the switch, remove and Wi-Fi locks for the three in-progress states.
     */
    final void checkUpdate() {
        Logger.info("CameraSettingActivity", String.format("checkupdate: force=[%s], off=[%s], down=[%s], instal=[%s]",
                cameraInfo.hasPendingUpdate(), cameraInfo.isStatusUpgrading(), cameraInfo.isDownloadingUpdate(), cameraInfo.isInstallingUpdate()));

        if (cameraInfo.hasPendingUpdate() || cameraInfo.isStatusUpgrading() || cameraInfo.isDownloadingUpdate() || cameraInfo.isInstallingUpdate()) {
            setItemEnabled(cameraNameRow, false);
            setItemEnabled(timeZoneRow, false);
            setItemEnabled(cameraItem, false);
            setItemEnabled(offScheduleItem, false);
            setItemEnabled(cloudRecordingItem, false);
            setItemEnabled(cloudRecordingScheduleItem, false);
            setItemEnabled(faceManagerItem, false);
            setItemEnabled(alertsItem, false);
            setItemEnabled(sensitiveItem, false);
            setItemEnabled(videoFormatItem, false);
            setItemEnabled(videoQualityItem, false);
            setItemEnabled(cameraSoundItem, false);
            setItemEnabled(ledItem, false);
            setItemEnabled(nightModeItem, false);
            setItemEnabled(rotateCanvasItem, false);
            setItemEnabled(familyItem, false);
            setItemEnabled(wifiNetworkItem, false);
            setItemEnabled(removeCameraRow, AppConfig.removeCameraAllowed);
        }

        if (cameraInfo.isStatusUpgrading() || cameraInfo.isDownloadingUpdate() || cameraInfo.isInstallingUpdate()) {
            setItemEnabled(cameraItem, false);
            setItemEnabled(removeCameraRow, AppConfig.removeCameraAllowed);
            setItemEnabled(wifiNetworkItem, false);
        }
    }

    /**
     * Three outcomes: enabled and not selected; with AppConfig.itemEnableOverride and no update
     * active, still enabled but selected; otherwise disabled and not selected. In override mode
     * rows therefore stay enabled until an update starts.
     */
    private void setItemEnabled(final View item, final boolean enabled) {
        if (enabled) {
            item.setEnabled(true);
            item.setSelected(false);
        } else if (AppConfig.itemEnableOverride && !cameraInfo.hasPendingUpdate() && !cameraInfo.isStatusUpgrading() && !cameraInfo.isDownloadingUpdate() && !cameraInfo.isInstallingUpdate()) {
            item.setEnabled(true);
            item.setSelected(true);
        } else {
            item.setEnabled(false);
            item.setSelected(false);
        }
    }

    /**
     * Does nothing unless AppConfig.progressEnabled. ProgressDialog.show is called cancelable,
     * then setCancelable(false) stops back presses from closing it. A kept dialog is shown again
     * rather than rebuilt.
     */
    final void showProgress() {
        if (AppConfig.progressEnabled) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * Nulls the field so the next showProgress builds a new dialog. Any exception from dismiss is
     * logged and swallowed.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info("CameraSettingActivity", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open dialog in the shared slot. OK only closes it; the negative button closes
     * it and calls refreshProfile again.
     */
    final void showLoadFailedDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = DialogBuilder.newBuilder(this)
                    .setTitle(getResources().getString(R.string.info_title))
                    .setMessage(R.string.setting_loading_profile_failed)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                            refreshProfile();
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the service screen for this camera; it uses its own local dialog rather than the
     * shared slot.
     */
    final void showServiceUpgradeDialog() {
        AlertDialog upgradeDialog = DialogBuilder.newBuilder(this)
                .setTitle(getString(R.string.uh_oh))
                .setMessage(getString(R.string.notification_need_service, DeviceUtils.getAppName(this)))
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.cancel();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.cancel();
                        Intent intent = new Intent(CameraSettingActivity.this, PrivarexServiceActivity.class);
                        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                        startActivity(intent);
                    }
                }).create();
        upgradeDialog.setCancelable(true);
        upgradeDialog.setCanceledOnTouchOutside(true);
        upgradeDialog.show();
    }

    /**
     * With directCommandEnabled, command 30 goes out at once with hdVideoLevel; otherwise a
     * restart warning asks first. hdVideoLevel must be set before the call, by the switch or the
     * HD dialog.
     */
    final void confirmRestartCamera() {
        if (AppConfig.directCommandEnabled) {
            sendCommand(30, Integer.valueOf(hdVideoLevel));
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up).setMessage(R.string.restart_camera_warning)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            sendCommand(30, Integer.valueOf(hdVideoLevel));
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * OK switches the camera to the switch's current state; cancel flips the switch back without
     * sending anything.
     */
    final void showRestartDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up).setMessage(R.string.restart_camera_warning)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        switchCamera(cameraItem.isChecked());
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        cameraItem.setChecked(!cameraItem.isChecked(), false);
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The current iNightVision value is the preselected index and the chosen index is sent as the
     * level with command 21, so the adapter's order must match the level numbers. Cancel sends
     * nothing.
     */
    final void showNightModeDialog() {
        if (profile == null) {
            Logger.info("CameraSettingActivity", "profile is null");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        nightModeLevel = profile.iNightVision;
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_night_mode)
                .setSingleChoiceItems(new NightModeAdapter(this), profile.iNightVision, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        nightModeLevel = which;
                    }
                }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        sendCommand(21, Integer.valueOf(nightModeLevel));
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Maps the quality text to a level and list index: High is 3 at index 0, Medium 2 at 1, Low 1
     * at 2. Example: Medium preselects item 1; picking item 0 gives 3 - 0 = 3. An unknown text
     * keeps the previous level and preselects item 0.
     */
    final void showVideoQualityDialog() {
        if (profile == null) {
            Logger.info("CameraSettingActivity", "profile is null");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        int selectedItem = 0;
        if (profile.sVideoQuality.equalsIgnoreCase("High")) {
            videoQualityLevel = 3;
        } else if (profile.sVideoQuality.equalsIgnoreCase("Medium")) {
            videoQualityLevel = 2;
            selectedItem = 1;
        } else if (profile.sVideoQuality.equalsIgnoreCase("Low")) {
            videoQualityLevel = 1;
            selectedItem = 2;
        }
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_video_quality)
                .setSingleChoiceItems(new VideoQualityAdapter(this), selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // list order is High, Medium, Low
                        videoQualityLevel = 3 - which;
                    }
                }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        // Video quality is sub-command 57, with the chosen level 1 to 3.
                        sendCommand(57, Integer.valueOf(videoQualityLevel));
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Preselects the list at iHDVideo; the chosen index becomes hdVideoLevel, and OK goes through
     * confirmRestartCamera.
     */
    final void showHdVideoDialog() {
        if (profile == null) {
            Logger.info("CameraSettingActivity", "profile is null");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        hdVideoLevel = profile.iHDVideo;
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_video_format_hd_video)
                .setSingleChoiceItems(new HdVideoAdapter(this), hdVideoLevel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        hdVideoLevel = which;
                    }
                }).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        confirmRestartCamera();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Called after the rotate switch has flipped, so checked sends 180 and unchecked 0 with
     * command 23. Cancel flips the switch back.
     */
    final void showRotateDialog() {
        if (AppConfig.directCommandEnabled) {
            sendCommand(23, Integer.valueOf(rotateCanvasItem.isChecked() ? 180 : 0));
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up)
                    .setMessage(getString(R.string.restart_camera_warning))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            sendCommand(23, Integer.valueOf(rotateCanvasItem.isChecked() ? 180 : 0));
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            rotateCanvasItem.setChecked(!rotateCanvasItem.isChecked(), false);
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Reuses the delete-camera layout with its first tip hidden. The ChinaMobile text fills in the
     * camera name twice. OK passes this dialog and button on to removeRecordedVideos.
     */
    final void showRemoveRecordedVideoDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_camera_dialog, null);
        ((TextView) view.findViewById(R.id.delete_camera_tv_tip1)).setVisibility(View.GONE);
        String text = String.format(getString(R.string.delete_recorded_video_content), cameraInfo.getDisplayName());
        String tip = AppConfig.appMode == AppMode.ChinaMobile
                ? String.format(getString(R.string.delete_recorded_video_content_hemu), cameraInfo.getDisplayName(), cameraInfo.getDisplayName())
                : text;
        ((TextView) view.findViewById(R.id.delete_camera_tv_tip2)).setText(tip);
        // The understand box gates the OK button, as wired after show below.
        CheckBox cb = (CheckBox) view.findViewById(R.id.delete_camera_cb_understand);
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up).setView(view)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        removeRecordedVideos(dialogInterface, which);
                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
        // The listener is attached after show(), because getButton returns the positive button
        // only once the dialog is shown. The button stays disabled until the box is ticked.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                if (dialog != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checked);
                }
            }
        });
        // The box starts unticked, so the button starts disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Not held in the shared slot; setCancelable(false) keeps back presses and outside touches
     * from closing it. The holo light theme is used from SDK 11. Reboot goes through rebootCamera,
     * not sendRebootCommand.
     */
    final void showRebootConfirm() {
        AlertDialog.Builder builder;
        if (DeviceUtils.getSdkVersion() < 11) {
            builder = new AlertDialog.Builder(this);
        } else {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setTitle(R.string.setting_reboot_camera);
        builder.setMessage(R.string.setting_reboot_tips);
        builder.setPositiveButton(R.string.setting_reboot, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
                rebootCamera();
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false).show();
    }

    /**
     * Same layout with the camera name in the first tip; OK unregisters the camera without
     * removing its data.
     */
    final void showRemoveCameraDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_camera_dialog, null);
        ((TextView) view.findViewById(R.id.delete_camera_tv_tip1)).setText(String.format(getString(R.string.rm_camera_title), cameraInfo.getDisplayName()));
        CheckBox cb = (CheckBox) view.findViewById(R.id.delete_camera_cb_understand);
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up).setView(view)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        removeCamera(false);
                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                if (dialog != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checked);
                }
            }
        });
        // The box starts unticked, so the button starts disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Payment type 4 picks one message, 1 or 2 a web message, any other value a third. The second
     * tip and the box are hidden, so OK is usable at once. For types 1 and 2 the title gains the
     * camera name and both buttons are replaced before show, the negative one with a keep-it
     * label.
     */
    final void showRemoveCameraCancelDialog() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_camera_dialog, null);
        int channelType = cameraInfo.getPaymentType();
        String str = channelType == 4 ? getString(R.string.rm_camera_cancel_apple, DeviceUtils.getAppName(getApplicationContext()))
                : channelType != 1 && channelType != 2 ? getString(R.string.rm_camera_cancel_google, DeviceUtils.getAppName(getApplicationContext()))
                : getString(R.string.rm_camera_cancel_web, DeviceUtils.getAppName(getApplicationContext()));
        ((TextView) view.findViewById(R.id.delete_camera_tv_tip1)).setText(str);
        view.findViewById(R.id.delete_camera_tv_tip2).setVisibility(View.GONE);
        view.findViewById(R.id.delete_camera_cb_understand).setVisibility(View.GONE);

        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.heads_up).setView(view)
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        removeCamera(false);
                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        if (channelType == 1 || channelType == 2) {
            dialog.setTitle(getString(R.string.rm_camera_cancel_web_title, cameraInfo.getDisplayName()));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    removeCamera(false);
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.rm_camera_cancel_web_keep_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    dialogInterface.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Generic failure notice in the shared slot, closed by its only button.
     */
    final void showOperationFailed() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.hmm)).setMessage(R.string.setting_operation_failed)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Deletes all of the camera's recordings from the cloud, page by page of its timeline, each
     * section as the player's timeline manager deletes one (UserSession.deleteCloudFile, which also
     * drops its local clip); once all are done, the confirm (RemoveRecordedVideoConfirmButtonListener) logs it and reloads the camera's
     * status.
     */
    final void removeRecordedVideos(final DialogInterface confirm, final int which) {
        showProgress();
        LecamCloudDef.InTimeLineParam param = new LecamCloudDef.InTimeLineParam();
        param.szDeviveID = cameraInfo.getSrcId();
        // The timeline reaches up to the current time, in pages of 1000 entries.
        param.llEndTime = System.currentTimeMillis();
        param.llPageSize = 1000L;
        // The timeline load counts as one pending job until it finishes.
        final AtomicInteger pending = new AtomicInteger(1);
        // One-element array so the callback can set it; once any deletion fails it stays true.
        final boolean[] failed = { false };
        final DeleteCloudFileCallback deleted = new DeleteCloudFileCallback() {
            @Override
            public void onResult(Integer result) {
                // A null or non-zero result counts as a failure.
                failed[0] |= result == null || result.intValue() != 0;
                // Example: pages holding 3 sections raise pending from 1 to 4; the three deletions
                // and the finish bring it to 0 in any order. The last one dismisses progress,
                // toasts on failure, and runs the confirm listener whether or not something
                // failed.
                if (pending.decrementAndGet() == 0) {
                    dismissProgress();
                    if (failed[0]) {
                        showToastResId(R.string.setting_failed);
                    }
                    new CameraSettingActivity$RemoveRecordedVideoConfirmButtonListener(CameraSettingActivity.this).onClick(confirm, which);
                }
            }
        };
        // The task calls onPageLoaded for each timeline page it loads and onTaskFinished once it
        // is done.
        new TimelineCloudTask(param, cameraInfo, new TimelineCloudCallback() {
            @Override
            public void onPageLoaded(TimelineCloudTask task, LecamCloudDef.OutTimeLineParam out) {
                // A page with no sections adds nothing to the count.
                if (out.sectionInfo == null) {
                    return;
                }
                for (LecamCloudDef.SectionInfo section : out.sectionInfo) {
                    // Counted before the delete starts, so a quick reply can't bring pending to 0
                    // while deletes remain.
                    pending.incrementAndGet();
                    UserSession.deleteCloudFile(section.szSectionId, section.llStartTime, cameraInfo.getSrcId(), deleted);
                }
            }

            @Override
            public void onTaskFinished(TimelineCloudTask task) {
                // Finishing releases the load's own count with result 0, so it never marks a
                // failure.
                deleted.onResult(0);
            }

            // The RecordFileQueryTask callbacks are empty; only a TimelineCloudTask runs here.
            @Override
            public void onTaskFinished(RecordFileQueryTask task) {
            }

            @Override
            public void onPageLoaded(RecordFileQueryTask task, LecamCloudDef.OutTimeLineParam out) {
            }

            @Override
            public boolean isRunning() {
                return true;
            }
        }).execute();
    }

    final void showSharePublicWarning() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_share_tips).setMessage(R.string.setting_share_public_warning)
                .setPositiveButton(R.string.btn_ok, new CameraSettingActivity$SharePublicWarningConfirmButtonListener(this))
                .setNegativeButton(R.string.btn_cancel, new CameraSettingActivity$SharePublicWarningCancelButtonListener(this)).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Uses the second dialog slot. Continue turns the switch off, sets iVolumeMute 0, redraws the
     * alerts subtitle and sends command 37 with 0. Cancel and back both put the switch back on
     * without sending.
     */
    final void showSoundOffWarning() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(this).setTitle(getString(R.string.careful))
                .setMessage(getString(R.string.setting_camera_sound_offtip2))
                .setPositiveButton(getResources().getString(R.string.btn_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        cameraSoundItem.setChecked(false, false);
                        if (profile != null) {
                            profile.iVolumeMute = 0;
                            updateAlertsSubtitle();
                        }
                        sendCommand(37, Integer.valueOf(0));
                    }
                }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        cameraSoundItem.setChecked(true, false);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        cameraSoundItem.setChecked(true, false);
                    }
                }).create();
        if (alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * Shows progress while the status task reloads this camera's state; when it calls back,
     * progress goes away and the update locks are rechecked.
     */
    final void fetchCameraStatus() {
        showProgress();
        new CameraStatusTask(cameraInfo.getSrcId(), cameraInfo, new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                checkUpdate();
            }
        }).execute();
    }

    final void switchCamera(final boolean on) {
        // Command 1815 switches the camera: 1 turns it on, 4 turns it off. The reply listeners
        // keep the switch or put it back.
        sendCommandWithArg(1815, -1, Integer.valueOf(on ? 1 : 4));
    }

    /**
     * Unregisters the camera from the account, optionally with its recorded data; success removes
     * it from the app.
     */
    final void removeCamera(final boolean removeData) {
        showProgress();
        new CameraSettingActivity$UnregisterCameraTask(this, removeData).execute();
    }

    /**
     * Asks the cloud to reboot the camera, off the main thread.
     */
    final void rebootCamera() {
        // A non-zero result opens the failure dialog; zero ends quietly with the progress gone.
        showProgress();
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(final Void... params) {
                return PurchaseManager.rebootCamera(cameraInfo.getSrcId());
            }

            @Override
            protected void onPostExecute(final Integer result) {
                dismissProgress();
                if (result != 0) {
                    showOperationFailed();
                }
            }
        }.execute();
    }

    /**
     * Sends the current profile values to the profile reader as a broadcast.
     */
    private void broadcastProfileRequest() {
        // Skipped while finishing or whenever AppConfig.progressEnabled is set. Packs the same
        // extras the alerts and sound screens send back to onActivityResult, each defaulting to
        // false or 0 without a profile.
        if (isFinishing() || AppConfig.progressEnabled) {
            return;
        }
        Intent intent = new Intent("com.talmera.aws.getprofile");
        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.talmera.aws.ResultActionCameraDetals", buildDetailsInfo());
        intent.putExtra("com.talmera.aws.paramprofile", bundle);

        boolean motionStatus = profile != null ? profile.bMotionDetection : false;
        boolean soundStatus = profile != null ? profile.bSoundDetection : false;
        boolean faceStatus = profile != null ? profile.bFaceDetection : false;
        boolean phoneStatus = profile != null ? profile.bPhoneNotification : false;
        int interval = profile != null ? profile.iNotificationInterval : 0;
        boolean supportInterval = profile != null && profile.cSupport != null ? profile.cSupport.notificationInterval : false;
        boolean supportFace = profile != null && profile.cSupport != null ? profile.cSupport.faceDetection : false;
        boolean supportMotionRegion = profile != null && profile.cSupport != null ? profile.cSupport.m_motionRegions.support : false;
        boolean supportMotion = profile != null && profile.cSupport != null ? profile.cSupport.motionDetection : false;
        boolean supportSound = profile != null && profile.cSupport != null ? profile.cSupport.soundDetection : false;

        // Schedules are converted entry by entry into ScheduleInfo; a missing schedule gives an
        // empty list.
        ArrayList<ScheduleInfo> scheduleList = new ArrayList<ScheduleInfo>();
        if (profile != null && profile.cScheduleNotSendAlerts != null) {
            ValueInfo[] valueList = profile.cScheduleNotSendAlerts.valueList;
            if (valueList != null) {
                for (ValueInfo value : valueList) {
                    scheduleList.add(ScheduleInfo.fromValueInfo(value, cameraInfo));
                }
            }
        }
        ArrayList<ScheduleInfo> muteScheduleList = new ArrayList<ScheduleInfo>();
        if (profile != null && profile.cScheduleMute != null) {
            ValueInfo[] valueList = profile.cScheduleMute.valueList;
            if (valueList != null) {
                for (ValueInfo value : valueList) {
                    muteScheduleList.add(ScheduleInfo.fromValueInfo(value, cameraInfo));
                }
            }
        }
        CameraSettingSoundActivity.CameraSoundInfo soundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
        if (profile != null) {
            // Sound on is 1 when iVolumeMute is 1; without a profile the sound info keeps its
            // defaults.
            soundInfo.setSoundOn(profile.iVolumeMute == 1 ? 1 : 0);
        }
        soundInfo.setBackgroundAudioSupported(profile != null && profile.cSupport != null ? profile.cSupport.backgroundAudioStreaming : false);

        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.AlertsMotionStatus", motionStatus);
        intent.putExtra("com.talmera.aws.AlertsFaceStatus", faceStatus);
        intent.putExtra("com.talmera.aws.AlertsEmailStatus", cameraInfo.isEmailAlertEnabled());
        intent.putExtra("com.talmera.aws.AlertsSoundStatus", soundStatus);
        intent.putExtra("com.talmera.aws.AlertsPhoneNotification", phoneStatus);
        intent.putExtra("com.talmera.aws.CameraSoundInfo", soundInfo);
        intent.putExtra("com.talmera.aws.ScheduleList", scheduleList);
        intent.putExtra("com.talmera.aws.muteScheduleList", muteScheduleList);
        intent.putExtra("com.talmera.aws.MotionRegionList", motionRegions);
        intent.putExtra("com.talmera.aws.NotificationInterval", interval);
        intent.putExtra("com.talmera.aws.SupportNotificationInterval", supportInterval);
        intent.putExtra("com.talmera.aws.SupportFacedetection", supportFace);
        intent.putExtra("com.talmera.aws.SupportMotionRegions", supportMotionRegion);
        intent.putExtra("com.talmera.aws.SupportMotionDetection", supportMotion);
        intent.putExtra("com.talmera.aws.SupportSoundDetection", supportSound);
        sendBroadcast(intent);
    }

    /**
     * The camera details the profile holds, for the details screen; null before a profile loaded.
     */
    private CameraSettingDetailsActivity.CameraSettingDetailsInfo buildDetailsInfo() {
        // Returns null before a profile loads. When cSupport is missing, each supported flag
        // defaults to true.
        CameraSettingDetailsActivity.CameraSettingDetailsInfo detailsInfo = null;
        if (profile != null) {
            detailsInfo = new CameraSettingDetailsActivity.CameraSettingDetailsInfo();
            detailsInfo.setTimeZone(profile.sTimeZone);
            detailsInfo.setWifiNetwork(profile.sWifiNetWork);
            detailsInfo.setDeviceId(profile.sDeviceId);
            detailsInfo.setMacAddress(profile.sMacAddress);
            detailsInfo.setAntiFlicker(profile.iAntiFlicker);
            detailsInfo.setAntiFlickerSupported(profile.cSupport != null && profile.cSupport.antiFlicker != null ? profile.cSupport.antiFlicker.support : true);
            detailsInfo.setWifiNetworkSupported(profile.cSupport != null ? profile.cSupport.wifiNetWork : true);
            detailsInfo.setDeviceIdSupported(profile.cSupport != null ? profile.cSupport.deviceId : true);
            detailsInfo.setTimeZoneSupported(profile.cSupport != null ? profile.cSupport.timeZone : true);
            detailsInfo.setMacAddressSupported(profile.cSupport != null ? profile.cSupport.macAddress : true);
            detailsInfo.setTitleSupported(profile.cSupport != null ? profile.cSupport.title : true);
        }
        return detailsInfo;
    }

    /**
     * Command 1829 with parameter -1 and no value, sent through the purchase API whatever
     * usePurchaseApi says.
     */
    final void sendRebootCommand() {
        showProgress();
        PurchaseManager.sendCommand(cameraInfo.getSrcId(), 1829, -1, null, purchaseListener);
    }

    /**
     * Announces the removal with id and name, then closes the screen; once the activity is
     * finishing it does nothing, so a second call after finish sends no second broadcast.
     */
    final void broadcastDeleteCamera() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent("com.talmera.aws.DeleteCamera");
        intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.devicename", cameraInfo.getDisplayName());
        sendBroadcast(intent);
        finish();
    }

    final void onFinishCheck() {
        if (isFinishing()) {
            return;
        }
    }

    final void showToastResId(final int id) {
        showToast(getString(id));
    }

    private void showToast(final String text) {
        DeviceUtils.showToast(this, text);
    }

    /**
     * Offers the update dialog only when the camera has an update, can update now, and
     * UpdateHelper marks no update dialog as showing. It is built once; the later button is added
     * only when there is more than one camera or no pending update, so a lone camera with a
     * pending update gets just the update button. It shows only with no fragment open and the
     * camera connected.
     */
    final void checkUpdateDialog() {
        if (cameraInfo.hasFirmwareUpdate() && cameraInfo.canUpdateNow() && !UpdateHelper.isUpdateDialogShowing()) {
            if (updateDialog == null) {
                String message = UpdateHelper.getUpdateMessage(getApplicationContext());
                updateDialog = DialogBuilder.newBuilder(this)
                        .setTitle(getResources().getString(R.string.update_camera))
                        .setMessage(message).setCancelable(false)
                        .setPositiveButton(getString(R.string.update_this), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int which) {
                                // Both buttons clear the showing flag that is set just before
                                // show.
                                UpdateHelper.setUpdateDialogShowing(false);
                                dialogInterface.dismiss();
                            }
                        }).create();
                if (CameraManager.getInstance().getCameraCount() > 1 || !cameraInfo.hasPendingUpdate()) {
                    updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.update_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            UpdateHelper.setUpdateDialogShowing(false);
                            dialogInterface.dismiss();
                        }
                    });
                }
            }
            if (activeFragment == null && PeerManager.isConnected(cameraInfo.getSrcId())) {
                // Marks the dialog showing so the check above skips it while it is open.
                UpdateHelper.setUpdateDialogShowing(true);
                updateDialog.show();
            }
        }
    }

    final void showChangeWifiDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder.newBuilder(this)
                .setTitle(getResources().getString(R.string.change_wifi_network))
                .setMessage(getString(R.string.change_wifi_network_tip) + "\n1."
                        + getString(R.string.change_wifi_network_tip1) + "\n2."
                        + getString(R.string.change_wifi_network_tip2) + "\n3."
                        + getString(R.string.change_wifi_network_tip3))
                .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        if (alertDialog != null) {
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Key-up events go to the active fragment's onKeyDown first; if it handles them the event
        // stops here, otherwise normal handling runs.
        return activeFragment != null && activeFragment.onKeyDown(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Three states: unreachable shows an empty thumbnail with the area and the disconnected icon;
     * reachable but switched off shows the off icon instead; on shows the stored preview and hides
     * the area.
     */
    public void updateThumbnailArea() {
        if (cameraInfo != null) {
            thumbnail = (ImageView) findViewById(R.id.camera_setting_iv_thumbnail);
            View area = findViewById(R.id.camera_setting_ll_thumbnail_area);
            ImageView disconnectedView = (ImageView) findViewById(R.id.camera_setting_iv_camera_disconnected);
            ImageView offView = (ImageView) findViewById(R.id.camera_setting_iv_camera_off);
            if (!cameraInfo.isOnlineOrReachable()) {
                thumbnail.setImageBitmap(null);
                area.setVisibility(View.VISIBLE);
                offView.setVisibility(View.VISIBLE);
                disconnectedView.setVisibility(View.VISIBLE);
                offView.setVisibility(View.GONE);
            } else if (!cameraInfo.isStatusOnline()) {
                thumbnail.setImageBitmap(null);
                area.setVisibility(View.VISIBLE);
                offView.setVisibility(View.VISIBLE);
                disconnectedView.setVisibility(View.GONE);
                offView.setVisibility(View.VISIBLE);
            } else {
                showThumbnail();
                area.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An install position outside 1 to 2 is treated as 1; the list index is position - 1, and OK
     * sends the chosen position with command 35. Example: stored 2 preselects index 1.
     */
    final void showInstallModeDialog() {
        if (profile == null) {
            Logger.info("CameraSettingActivity", "profile is null");
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        installPosition = profile.iFisheyeInstallPos;
        Logger.debug("CameraSettingActivity", "the iFisheyeInstallPos = " + profile.iFisheyeInstallPos);
        if (installPosition <= 0 || installPosition > 2) {
            installPosition = 1;
        }
        dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_install_mode)
                .setSingleChoiceItems(new FeatureFlags(this), installPosition - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        installPosition = which + 1;
                    }
                })
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        sendCommand(35, Integer.valueOf(installPosition));
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * A record mode outside 1 to 3 is treated as 2; the list index is level - 1, and OK sends the
     * level with command 97. Without card info only a log line is written.
     */
    final void showRecordModeDialog() {
        if (profile != null && profile.cSDCard != null) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            recordModelLevel = profile.cSDCard.recordModel;
            if (recordModelLevel <= 0 || recordModelLevel > 3) {
                recordModelLevel = 2;
            }
            dialog = DialogBuilder.newBuilder(this).setTitle(R.string.setting_record_mode)
                    .setSingleChoiceItems(new CameraRecordModeAdapter(this), recordModelLevel - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            recordModelLevel = which + 1;
                        }
                    })
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            sendCommand(97, Integer.valueOf(recordModelLevel));
                        }
                    }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.show();
        } else {
            Logger.info("CameraSettingActivity", "cSDCard is null");
        }
    }
}
