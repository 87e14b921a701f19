/*
 * Shows and edits one camera's alert settings: motion, sound and face detection, phone and email
 * notification, a schedule for turning alerts off, and how often notifications are summarized.
 * Starting values come from the launching intent; when started from the player they come instead
 * from a profile that loadProfile fetches in the background, and a getprofile broadcast about the
 * same camera can replace them later through refreshViews. Switch changes pass through
 * checkedChangeListener to sendSetting, which sends a sub command of 1793 through PurchaseManager
 * or XmppSender and keeps or rolls back the matching flag when the reply arrives; the email switch
 * goes through UPNSManager instead. The flag fields are the shared state that saveResultAndFinish
 * packs into the result intent when the title or the back key closes the screen. PeerManager
 * events post messages to handler, which decides again which controls can be used.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.FaceGroup;
import com.arcsoft.privarex.face.FaceManager;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.upns.ResultCallback;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Support;
import com.arcsoft.esd.ValueInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraSettingNotificationActivity extends BaseFragmentActivity {
	/**
	 * Found from the "src" extra, first among the user's cameras and then, in one app mode, among
	 * shared ones. The rest of the class uses it without a null check, so the extra must name a
	 * known camera.
	 */
	CameraInfo cameraInfo;
	/**
	 * Last known alert flags. The switches mirror them and saveResultAndFinish returns them to the
	 * caller. With useProgressDialog off, sendSetting changes a flag before the camera answers and
	 * applySettingValue flips it back on failure.
	 */
	boolean motionEnabled;
	boolean soundEnabled;
	boolean faceEnabled;
	boolean emailEnabled;
	/**
	 * Addresses that receive email alerts. It is null until UPNSManager or the email screen
	 * supplies a list; after that it is refilled in place rather than replaced.
	 */
	ArrayList<String> emailList;
	boolean phoneNotificationEnabled;
	/**
	 * Lists handed to the schedule and sound screens and read back from their results;
	 * applyProfile rebuilds scheduleList from the profile.
	 */
	ArrayList<ScheduleInfo> scheduleList, muteScheduleList;
	CameraSettingSoundActivity.CameraSoundInfo soundInfo;
	SettingsSwitch phoneNotificationSwitch;
	/**
	 * Capability flags from the intent or the getprofile broadcast, which default to true when
	 * absent. Together with the AppConfig flags, they only decide which rows are shown.
	 */
	boolean supportNotificationInterval;
	boolean supportFaceDetection;
	boolean supportMotionDetection;
	boolean supportMotionSensitivity;
	boolean supportSoundDetection;
	
	SettingsSwitch motionSwitch, soundSwitch, faceSwitch, emailSwitch;
	private TextView offAtText;
	TextView notifyTimeText;
	View alertsOffAtView, faceDetectionView, emailView;
	SettingItemView faceSettingItem;
	SettingItemView emailSettingItem;
	private View motionDetectionView;
	private View soundDetectionView;
	/**
	 * The single dialog on screen. Each show method dismisses the previous dialog first, and each
	 * button clears this field again.
	 */
	AlertDialog dialog;
	/**
	 * Non-null while the face manager fragment is open; onKeyUp offers key events to it before
	 * handling them itself.
	 */
	CameraFaceManagerFragment faceFragment;
	DateFormat dateFormat;
	/**
	 * Summary interval. 0 means an alert for every event, 10, 30 and 60 select one of three
	 * summary texts, and 0xFFFF hides the preference block. Only sendSetting's success paths, the
	 * broadcast and applyProfile change it.
	 */
	int notificationInterval = 0;
	/**
	 * Service name returned by a purchase screen; it is passed back in the result intent even when
	 * blank.
	 */
	private String dvrServiceName;
	/**
	 * When true, the preference block is hidden until a profile arrives, and
	 * updateControlsAvailability keeps the controls unavailable while profile is null.
	 */
	private boolean startedFromPlayer = false;
	/**
	 * Set while an email alert update is in flight so a late queryEmailAlert result does not
	 * overwrite the switch. It is cleared once the update result arrives.
	 */
	boolean awaitingUpdate = false;
	/**
	 * Result of loadProfile. It stays null when the screen was not started from the player or when
	 * loading failed. Device status messages write iStatus into it and apply it again.
	 */
	Profile profile = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices that are not phones are locked to sensor landscape and phones to portrait.
		if(!DeviceUtils.isPhone(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.camera_setting_notification);
		
		// Registered before the views exist and removed in onDestroy. Its callbacks only post to
		// handler or call UI methods from onResult, so availability changes reach the views
		// through the main-thread handler.
		PeerManager.addListener(cameraEventListener);
		cameraInfo = CameraManager.getInstance().findCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
		// A shared camera is looked up only in this app mode, and only when the id is not among
		// the user's own cameras.
		if(cameraInfo == null && AppConfig.appMode == AppMode.HemuPro){
			cameraInfo = CameraManager.getInstance().findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
		}
		// A missing alert flag defaults to false, while the support flags further down default to
		// true.
		motionEnabled = getIntent().getBooleanExtra("com.talmera.aws.AlertsMotionStatus", false);

		soundEnabled = getIntent().getBooleanExtra("com.talmera.aws.AlertsSoundStatus", false);
		faceEnabled = getIntent().getBooleanExtra("com.talmera.aws.AlertsFaceStatus", false);
		emailEnabled = getIntent().getBooleanExtra("com.talmera.aws.AlertsEmailStatus", false);
		notificationInterval = getIntent().getIntExtra("com.talmera.aws.NotificationInterval", 0);

		phoneNotificationEnabled = getIntent().getBooleanExtra("com.talmera.aws.AlertsPhoneNotification", false);

		// Either list is null when the extra is absent; updateOffAtText and updateScheduleSummary
		// both show a "none" text for null.
		scheduleList = getIntent().getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
		muteScheduleList = getIntent().getParcelableArrayListExtra("com.talmera.aws.muteScheduleList");
		dateFormat = DeviceUtils.getDateFormat(this);
		
		// Must be present: initViews calls soundInfo.isSoundOn() without a null check.
		soundInfo = getIntent().getParcelableExtra("com.talmera.aws.CameraSoundInfo");
		
		supportNotificationInterval = getIntent().getBooleanExtra("com.talmera.aws.SupportNotificationInterval", true);
		supportFaceDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportFacedetection", true);
		supportMotionDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportMotionDetection", true);
		supportMotionSensitivity = getIntent().getBooleanExtra("com.talmera.aws.SupportMotionSensitivity", true);
		supportSoundDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportSoundDetection", true);
		// Read before initViews because updateControlsAvailability, which initViews calls at its
		// end, branches on it.
		startedFromPlayer = getIntent().getBooleanExtra("Start_from_player", false);
		initViews();
		// initViews runs first so that applyProfile, reached through loadProfile, finds the
		// switches and text views already bound.
		if(startedFromPlayer){
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
			loadProfile();
		}
		// Receiver for getprofile broadcasts; it reloads every field for this camera and redraws
		// the screen. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talmera.aws.getprofile");
		registerReceiver(saveReceiver, filter);
	}
	
	private void initViews() {
		// Tapping the title works like the back key: it stores the result and then closes the
		// screen.
		findViewById(R.id.alerts_tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveResultAndFinish();
				finish();
			}
		});
		motionSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_motion_switcher);
		// The state is set before the listener is attached, so filling in the initial values sends
		// no command to the camera.
		motionSwitch.setChecked(motionEnabled);
		motionSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		soundSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_sound_switcher);
		// Sound alerts show as on only when both the alert flag and the camera sound are on; for
		// example, soundEnabled true with the camera muted shows the switch off.
		soundSwitch.setChecked(soundEnabled && soundInfo.isSoundOn());
		soundSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		faceSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_face_switcher);
		// Face alerts show as on only when faceEnabled is true and cameraInfo.isStatusOk() is
		// false. Turning the switch on while isStatusOk() is true opens the upgrade dialog instead
		// of sending anything.
		faceSwitch.setChecked(faceEnabled && !cameraInfo.isStatusOk());
		faceSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		
		phoneNotificationSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_phone_notification);
		phoneNotificationSwitch.setChecked(phoneNotificationEnabled, false);
		phoneNotificationSwitch.setOnCheckedChangeListener(checkedChangeListener);
		// This only ever makes the row visible; applyProfile can also reveal it when the profile
		// reports support.
		if(AppConfig.phoneNotificationSupported)
			findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);
		
		emailSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_email_switcher);
		emailSwitch.setChecked(emailEnabled);
		emailSwitch.setOnCheckedChangeListener(checkedChangeListener);
		
		emailSettingItem = (SettingItemView) findViewById(R.id.camera_setting_siv_send_to);
		emailView = findViewById(R.id.alerts_ll_email);
		// At this point emailSettingItem has its layout visibility. loadEmailSwitchState sets the
		// real state once the server answers, and then calls this method again.
		updateEmailClickState();
		
		// Both queries are asynchronous and their callbacks check isFinishing before touching
		// views. The email switch stays disabled until the switch-state answer arrives.
		loadEmailAddresses();
		loadEmailSwitchState();
		
		faceDetectionView = findViewById(R.id.alerts_ll_face_detection);
		// The face row is hidden when either the app or the camera lacks face detection;
		// refreshViews can show it again.
		if(!AppConfig.faceDetectionSupported || !supportFaceDetection)
			faceDetectionView.setVisibility(View.GONE);
		
		motionDetectionView = findViewById(R.id.alerts_ll_motion_detection);
		if(AppConfig.motionDetectionSupported && supportMotionDetection)
			motionDetectionView.setVisibility(View.VISIBLE);
		else 
			motionDetectionView.setVisibility(View.GONE);
		
		soundDetectionView = findViewById(R.id.alerts_ll_sound_detection);
		// The sound row also needs cameraInfo.lacksFeature200() to be true, besides the app and
		// camera flags.
		if(AppConfig.soundDetectionSupported && cameraInfo.lacksFeature200() && supportSoundDetection)
			soundDetectionView.setVisibility(View.VISIBLE);
		else 
			soundDetectionView.setVisibility(View.GONE);
		
		offAtText = (TextView) findViewById(R.id.alerts_tv_off_at);
	
		alertsOffAtView = findViewById(R.id.alerts_ll_alerts_off_at);
		alertsOffAtView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selected row is unavailable but still clickable under the upgrade hint (see
				// setViewAvailable), so a tap only shows the error dialog.
				if (alertsOffAtView.isSelected()) {
					showErrorDialog();
				} else {
					// Both schedule screens use request code 0, as every child screen here does;
					// onActivityResult tells them apart by the action of the result.
					if(AppConfig.autoTurnScheduleEnabled){
						Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingAutoTurnScheduleActivity.class);
						intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
						intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleAlerts");
						intent.putExtra("com.talmera.aws.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
					}
					else{
						Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingScheduleActivity.class);
						intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
						intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleAlerts");
						intent.putExtra("com.talmera.aws.ScheduleList", scheduleList);
						startActivityForResult(intent, 0);
					}
				}
			}
		});
		
		// PrivarexSMB hides both the schedule and the email rows; ChinaMobile hides only email.
		if(AppConfig.appMode == AppMode.PrivarexSMB){
			findViewById(R.id.alerts_ll_alerts_off_at).setVisibility(View.GONE);
			findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);
		}
		else if(AppConfig.appMode == AppMode.ChinaMobile){
			emailView.setVisibility(View.GONE);
		}
		notifyTimeText = (TextView) findViewById(R.id.notify_time_txt);
		findViewById(R.id.notify_knowall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A command goes out only when the interval is not already 0, so tapping the
				// active option does nothing.
				if(findViewById(R.id.notify_knowall).isSelected()){
					showErrorDialog();
				}
				else if(notificationInterval!=0)
					sendSetting(67, 0);
			}
		});
		
		findViewById(R.id.notify_summarize).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.notify_summarize).isSelected()){
					showErrorDialog();
				}
				else 
					showSummaryFrequencyDialog();	
			}
		});
		
		// Any other value, including 0 and 0xFFFF, clears the summary text.
		if(notificationInterval == 10){
			notifyTimeText.setText(getString(R.string.notification_summary_time1));
		}
		else if(notificationInterval == 30){
			notifyTimeText.setText(getString(R.string.notification_summary_time2));
		}
		else if(notificationInterval == 60){
			notifyTimeText.setText(getString(R.string.notification_summary_time3));
		}
		else{
			notifyTimeText.setText("");
		}
	
		
		// An interval of 0xFFFF hides the notification preference
		if (notificationInterval != 0xFFFF && supportNotificationInterval) {
			// The ticks mark which of the two options is active: the "every alert" option for 0,
			// and the summary option for any other interval.
			if(notificationInterval == 0){
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
		}
		else{
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
		}
			
		faceSettingItem = (SettingItemView) findViewById(R.id.camera_setting_siv_recognized_people);
		// The subtitle is first drawn from cached faces without the "all" fallback. After
		// syncFaces succeeds it is drawn again with the fallback; a failed sync leaves the first
		// text in place.
		if(AppConfig.faceRecognitionEnabled) {
			faceSettingItem.setVisibility(faceSwitch.isChecked() ? View.VISIBLE : View.GONE);
			updateFaceClickState();
			refreshFaceSubtitle(false);
			new BackgroundTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return FaceManager.getInstance().syncFaces(getApplicationContext(), cameraInfo.getSrcId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					onFacesSynced(result);
				}
				protected void onFacesSynced(Boolean result) {
					if(result) {
						refreshFaceSubtitle(true);
					}
				}
				
			}.execute();
		}
		// Availability is first set from the current connection; later changes arrive through
		// cameraEventListener and handler.
		updateControlsAvailability(PeerManager.isConnected(cameraInfo.getSrcId()));
	}
	/**
	 * Redraws the screen from the fields after a getprofile broadcast. Unlike initViews it sets
	 * the switches through setSwitchState, which keeps the listener quiet, and it can make the
	 * face row and the preference block visible again when support allows, undoing earlier hiding.
	 */
	final void refreshViews(){
		setSwitchState(motionSwitch, motionEnabled, false);
		// soundInfo comes from the broadcast at this point and must be present, since isSoundOn is
		// called without a check.
		setSwitchState(soundSwitch, soundEnabled&&soundInfo.isSoundOn(), false);
		setSwitchState(faceSwitch, faceEnabled&&!cameraInfo.isStatusOk(), false);
		setSwitchState(phoneNotificationSwitch, phoneNotificationEnabled, false);
		setSwitchState(emailSwitch, emailEnabled, false);
		updateEmailClickState();
		// Email addresses and the switch state are fetched again from the server, not taken from
		// the broadcast's emailEnabled.
		loadEmailAddresses();
		loadEmailSwitchState();
		if(AppConfig.faceDetectionSupported && supportFaceDetection)
			faceDetectionView.setVisibility(View.VISIBLE);
		else 
			faceDetectionView.setVisibility(View.GONE);
		if(AppConfig.motionDetectionSupported && supportMotionDetection)
			motionDetectionView.setVisibility(View.VISIBLE);
		else
			motionDetectionView.setVisibility(View.GONE);
		if(AppConfig.soundDetectionSupported && cameraInfo.lacksFeature200() && supportSoundDetection)
			soundDetectionView.setVisibility(View.VISIBLE);
		else
			soundDetectionView.setVisibility(View.GONE);
		if(notificationInterval == 10){
			notifyTimeText.setText(getString(R.string.notification_summary_time1));
		}
		else if(notificationInterval == 30){
			notifyTimeText.setText(getString(R.string.notification_summary_time2));
		}
		else if(notificationInterval == 60){
			notifyTimeText.setText(getString(R.string.notification_summary_time3));
		}
		else{
			notifyTimeText.setText("");
		}
	
		
		if (notificationInterval != 0xFFFF && supportNotificationInterval) {
			if(notificationInterval == 0){
				findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
			}
			else{
				findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
				findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
				findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
			}
		}
		else{
			findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
		}
			
		// This runs the same face sync as initViews, so the subtitle updates once the camera's
		// faces are fetched again.
		if(AppConfig.faceRecognitionEnabled) {
			faceSettingItem.setVisibility(faceSwitch.isChecked() ? View.VISIBLE : View.GONE);
			updateFaceClickState();
			refreshFaceSubtitle(false);
			new BackgroundTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return FaceManager.getInstance().syncFaces(getApplicationContext(), cameraInfo.getSrcId());
				}
				@Override
				protected void onPostExecute(Boolean result) {
					onFacesSynced(result);
				}
				protected void onFacesSynced(Boolean result) {
					if(result) {
						refreshFaceSubtitle(true);
					}
				}
				
			}.execute();
		}
		updateControlsAvailability(PeerManager.isConnected(cameraInfo.getSrcId()));
	}
	@Override
	public void onResume() {
		// The date format is rebuilt with the camera's time zone each time the screen resumes,
		// before the schedule text is redrawn.
		dateFormat = DeviceUtils.getDateFormat(this);
		dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));
		// The summary style follows autoTurnScheduleEnabled, in the same way as the choice of
		// schedule screen.
		if(AppConfig.autoTurnScheduleEnabled){
			updateScheduleSummary(offAtText, scheduleList);
		}
		else{
			updateOffAtText(scheduleList);
		}
		// The argument is true, so with no known faces the subtitle falls back to "all faces".
		refreshFaceSubtitle(true);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Both registrations made in onCreate are undone here; otherwise the listener and receiver
		// would keep this activity reachable after it is destroyed.
		PeerManager.removeListener(cameraEventListener);
		unregisterReceiver(saveReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child screen is started with request code 0, so the action of the result decides
		// what is read. Cancelled results or results without data are ignored.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK && data!=null) {
			String action = data.getAction();
			if("com.talmera.aws.ResultActionAlertsSchedule".equalsIgnoreCase(action)) {
				scheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
				if(AppConfig.autoTurnScheduleEnabled){
					updateScheduleSummary(offAtText, scheduleList);
				}
				else{
					updateOffAtText(scheduleList);
				}
			}
			else if("com.talmera.aws.ResultActionPrivarexService".equalsIgnoreCase(action)) {
				dvrServiceName = data.getStringExtra("com.talmera.aws.DvrServiceName");
				// A blank or single-space name is not copied to cameraInfo, but dvrServiceName
				// keeps it for the result intent.
				if(!TextUtils.isEmpty(dvrServiceName) && !" ".equals(dvrServiceName)) {
					cameraInfo.setServiceName(dvrServiceName);
				}
			}
			else if("com.talmera.aws.ResultActionCameraSound".equalsIgnoreCase(action)) {
				// The sound screen must return soundInfo. If the camera sound is now on and sound
				// alerts were off, the switch is turned on and setting 28 is sent. If the sound is
				// off, the switch shows off whatever soundEnabled holds.
				soundInfo = data.getParcelableExtra("com.talmera.aws.CameraSoundInfo");
				if(soundInfo.isSoundOn()){
					if(soundEnabled){
						soundSwitch.setChecked(true, false);
					}
					else {
						soundSwitch.setChecked(true, false);
						sendSetting(28, true);
					}
					soundDetectionView.setVisibility(View.VISIBLE);
				}
				else{
					soundSwitch.setChecked(soundInfo.isSoundOn()&&soundEnabled, false);
				}
				// This replaces the mute list, which becomes null if the result carries no list.
				muteScheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
			}
			else if("com.talmera.aws.ResultActionNotificationEmail".equalsIgnoreCase(action)) {
				// A null list leaves the current addresses and subtitle unchanged.
				ArrayList<String> list = data.getStringArrayListExtra("com.talmera.aws.AlertsNotificationEmail");
				if(list != null) {
					if(emailList == null)
						emailList = new ArrayList<>();
					emailList.clear();
					emailList.addAll(list);
					updateEmailSubtitle();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The face fragment sees the key first, through its onKeyDown; if it consumes the key, the
		// event counts as handled. Without the fragment, back stores the result and closes the
		// screen, and other keys go to the superclass.
		if(faceFragment == null || !faceFragment.onKeyDown(keyCode, event)) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				saveResultAndFinish();
				finish();
			}
			else
				return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			int id = button.getId();
			// A selected switch is unavailable: revert the change and show the error dialog
			if(id==R.id.alerts_ss_motion_switcher) {
				if(motionSwitch.isSelected()){
					// The revert is posted 50 ms later rather than done inside this callback. It
					// sets the switch back without notifying, so no command is sent for the undone
					// toggle.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							motionSwitch.setChecked(!checked, false);
							showErrorDialog();
						}
					}, 50);
				}
				else
					sendSetting(2, checked);
			}
			else if(id==R.id.alerts_ss_sound_switcher) {
				if(soundSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							soundSwitch.setChecked(!checked, false);
							showErrorDialog();
						}
					}, 50);
				}
				else{
					// Turning sound alerts off always sends a command. Turning them on sends only
					// when the camera sound is on; otherwise showSoundOffDialog offers the sound
					// screen, and its Cancel button unchecks the switch.
					if(!checked)
						sendSetting(28, checked);
					else{
						if(!soundInfo.isSoundOn()){
							showSoundOffDialog();
						}
						else
							sendSetting(28, checked);
					}
				}
			}
			else if(id==R.id.alerts_ss_face_switcher) {
				if(faceSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceSwitch.setChecked(!checked, false);
							showErrorDialog();
						}
					}, 50);
					
				}
				else{
					// Enabling face alerts while cameraInfo.isStatusOk() is true opens the upgrade
					// dialog. In every other case the recognized-people row follows the switch and
					// faceRecognitionEnabled before setting 66 is sent.
					if(checked && cameraInfo.isStatusOk())
						showUpgradeDialog();
					else {
						faceSettingItem.setVisibility(checked && AppConfig.faceRecognitionEnabled ? View.VISIBLE : View.GONE);
						updateFaceClickState();
						sendSetting(66, checked);
					}
				}
			}
			else if(id==R.id.alerts_ss_email_switcher) {
				if(emailSwitch.isSelected()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							emailSwitch.setChecked(!checked, false);
							showErrorDialog();
						}
					}, 50);
				}
				else {
					// Email alerts are stored by UPNSManager, not by the camera, so they skip
					// sendSetting.
					setEmailAlert(checked);
				}
			}
			else if(id==R.id.alerts_ss_phone_notification) {
				if (phoneNotificationSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							phoneNotificationSwitch.setChecked(!checked, false);
							showErrorDialog();
						}
					}, 50);
				}
				else{
					// Phone notification uses setting -4095. On the XmppSender path a success
					// reply does not update phoneNotificationEnabled, although applySettingValue
					// may already have set it.
					sendSetting(-4095, checked);
					
				}
			}
		}
	};
	
	/**
	 * Only sets the result; both callers call finish() themselves. The fields are packed as they
	 * stand, so a setting still awaiting a reply is returned as its new value when
	 * useProgressDialog is off and as its old value when it is on.
	 */
	final void saveResultAndFinish() {
		Intent intent = new Intent();
		intent.setAction("com.talmera.aws.ResultActionAlerts");
		intent.putExtra("com.talmera.aws.AlertsMotionStatus", motionEnabled);
		intent.putExtra("com.talmera.aws.AlertsSoundStatus", soundEnabled);
		intent.putExtra("com.talmera.aws.AlertsFaceStatus", faceEnabled);
		intent.putExtra("com.talmera.aws.AlertsEmailStatus", emailEnabled);
		intent.putExtra("com.talmera.aws.AlertsPhoneNotification", phoneNotificationEnabled);
		intent.putExtra("com.talmera.aws.ScheduleList", scheduleList);
		intent.putExtra("com.talmera.aws.muteScheduleList", muteScheduleList);
		intent.putExtra("com.talmera.aws.CameraSoundInfo", soundInfo);
		intent.putExtra("com.talmera.aws.NotificationInterval", notificationInterval);
		intent.putExtra("com.talmera.aws.DvrServiceName", dvrServiceName);
		setResult(Activity.RESULT_OK, intent);
	}
	
	/**
	 * Shows the summary of the first non-null schedule. When the list has more entries, the extra
	 * count is the size of the whole list minus one, nulls included; for example, three entries
	 * whose first is non-null show its summary with 2. A null list, an empty list or an all-null
	 * list shows "none".
	 */
	private void updateOffAtText(ArrayList<ScheduleInfo> scheduleList) {
		boolean result = false;
		if (scheduleList != null) {
			for(ScheduleInfo schedule : scheduleList){
				if(schedule!=null){
					int count = scheduleList.size();
					if(count>1){
						offAtText.setText(String.format(getString(R.string.setting_schedule_epitomize2), schedule.getSummary(false),count-1));
					}
					else
						offAtText.setText(schedule.getSummary(false));
					
					result = true;
					break;
				}
			}
		}
		if (!result) {
			offAtText.setText(getString(R.string.setting_schedule_repeat_none));
		}
	}
	/**
	 * Does nothing when tabletScheduleSummary is set and the device is a phone. Only enabled
	 * schedules count: two or more show their number, exactly one shows its summary in the text
	 * for turn type 1 or for any other type, none enabled shows "none", and a null or empty list
	 * shows "no schedule".
	 */
	private void updateScheduleSummary(TextView txt,ArrayList<ScheduleInfo> list) {
		if (!AppConfig.tabletScheduleSummary || !DeviceUtils.isPhone(this)) {
			if (list != null && list.size()>0) {
				ArrayList<ScheduleInfo> activeList = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isEnabled()) {
						activeList.add(list.get(i));
					}
				}
				if (activeList.size() > 1) {
					txt.setText(String.format(getString(R.string.setting_schedule_auto_turn_on_off_schedule_numbers),activeList.size()));
				} else if (activeList.size() == 1) {
					ScheduleInfo si = activeList.get(0);
					if(si.getTurnType()==1){
						txt.setText(String.format(getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_send),si.getSummary(false)));
					}
					else {
						txt.setText(String.format(getString(R.string.setting_schedule_stop_notification_schedule_subtitle_turn_type_donotsend),si.getSummary(false)));
					}
				} else {
					txt.setText(getString(R.string.setting_schedule_repeat_none));
				}
			} else {
				txt.setText(getString(R.string.setting_schedule_no_schedule));
			}
		}		
	}
	/**
	 * Compares the faces chosen for this camera with all known faces. Equal counts show "all",
	 * zero shows "unrecognized only", one or two show the names, and more show the first name plus
	 * the rest; for example, 5 known and 3 chosen show the first name with 2. With no known faces,
	 * the subtitle becomes "all" only when setAllWhenEmpty is true, and otherwise it is set to
	 * null.
	 */
	private void refreshFaceSubtitle(boolean setAllWhenEmpty) {
		if(!isFinishing()) {
			ArrayList<FaceGroup> whole = FaceManager.getInstance().getFaces();
			String subtitle = null;
			if(whole.size() > 0) {
				ArrayList<FaceGroup> list = FaceManager.getInstance().getFacesByPerson(cameraInfo.getSrcId());
				if(whole.size() == list.size()) {
					subtitle = getString(R.string.setting_face_send_all_face);
				}
				else if(list.size() == 0) {
					subtitle = getString(R.string.setting_face_send_alert_unrecognized);
				}
				else if(list.size() == 1) {
					subtitle = getString(R.string.setting_face_send_one_person, list.get(0).getFaceName());
				}
				else if(list.size() == 2) {
					subtitle = getString(R.string.setting_face_send_two_person, list.get(0).getFaceName(), list.get(1).getFaceName());
				}
				else{
					subtitle = getString(R.string.setting_face_send_many_person, list.get(0).getFaceName(), list.size()-1);
				}
			}
			else{
				if(setAllWhenEmpty)
					subtitle = getString(R.string.setting_face_send_all_face);
			}
			faceSettingItem.setSubtitleText(subtitle);
		}
	}
	
	/**
	 * Must run after faceSettingItem changes visibility. When the item is visible, the container
	 * loses its bottom padding and a tap on the face row opens the face manager fragment. When it
	 * is hidden, the bottom padding matches the top padding and the row stops being clickable;
	 * setting the listener again later makes it clickable once more.
	 */
	final void updateFaceClickState(){
		if(faceSettingItem.getVisibility() == View.VISIBLE){
			View faceContainer = findViewById(R.id.alerts_ll_face_controller);
			faceContainer.setPadding(faceContainer.getPaddingLeft(), faceContainer.getPaddingTop(), 
					faceContainer.getPaddingRight(), 0);
			faceDetectionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (faceDetectionView.isSelected()) {
						showErrorDialog();
					} else {
						Bundle args = new Bundle();
						args.putString("com.talmera.aws.src", cameraInfo.getSrcId());
						args.putInt("com.talmera.aws.FaceRecognitionType", 1);
						// The host callback closes the fragment, clears faceFragment so keys go
						// back to the activity, and redraws the subtitle from the updated
						// selection.
						faceFragment = new CameraFaceManagerFragment(new SettingHost() {
							@Override
							public void onResult(Bundle data) {
								if (faceFragment != null) {
									faceFragment.close();
									faceFragment = null;
								}
								refreshFaceSubtitle(true);
							}
						}, CameraSettingNotificationActivity.this);
						faceFragment.setArguments(args);
						faceFragment.start();
					}
				}
			});
		}
		else{
			View faceContainer = findViewById(R.id.alerts_ll_face_controller);
			faceContainer.setPadding(faceContainer.getPaddingLeft(), faceContainer.getPaddingTop(), 
					faceContainer.getPaddingRight(), faceContainer.getPaddingTop());
			faceDetectionView.setClickable(false);
		}
	}
	/**
	 * Same padding and click rules as updateFaceClickState, applied to the email row. A tap opens
	 * the email screen with the current addresses, and its result comes back under the
	 * notification-email action.
	 */
	final void updateEmailClickState() {
		if (emailSettingItem.getVisibility() == View.VISIBLE) {
			View emailContainer = findViewById(R.id.alerts_ll_email_controller);
			emailContainer.setPadding(emailContainer.getPaddingLeft(),
					emailContainer.getPaddingTop(), emailContainer.getPaddingRight(), 0);
			emailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (emailView.isSelected()) {
						showErrorDialog();
					} else {
						Intent intent = new Intent(CameraSettingNotificationActivity.this,
								CameraSettingAlertsEmailActivity.class);
						intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
						intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
						intent.putStringArrayListExtra("com.talmera.aws.AlertsNotificationEmail", emailList);
						startActivityForResult(intent, 0);
					}
				}
			});
		}
		else {
			View emailContainer = findViewById(R.id.alerts_ll_email_controller);
			emailContainer.setPadding(emailContainer.getPaddingLeft(),
					emailContainer.getPaddingTop(), emailContainer.getPaddingRight(),
					emailContainer.getPaddingTop());
			emailView.setClickable(false);
		}
	}

	private void loadEmailSwitchState() {
		// The switch is disabled until the server answers. The answer is dropped while
		// awaitingUpdate is set. Otherwise anything but errorCode 0 with a result that reads as
		// "true" counts as off, null included, because String.valueOf(null) is "null".
		emailSwitch.setEnabled(false);
		UPNSManager.queryAllEmailEnabled(cameraInfo.getSrcId(), new ResultCallback() {
			@Override
			public void onResult(int errorCode, Object result) {
				if (isFinishing())
					return;
				emailSwitch.setEnabled(true);
				if (awaitingUpdate)
					return;
				if (errorCode == 0
						&& Boolean.parseBoolean(String.valueOf(result))) {
					emailEnabled = true;
					emailSettingItem.setVisibility(View.VISIBLE);
					updateEmailClickState();
				} else {
					emailEnabled = false;
					emailSettingItem.setVisibility(View.GONE);
					updateEmailClickState();
				}
				// setSwitchState also shows or hides the send-to row to match, so no extra
				// visibility work is needed here.
				setSwitchState(emailSwitch, emailEnabled, false);
			}
		});
	}

	/**
	 * The result is cast to a list of strings without a check. A null result leaves emailList and
	 * the subtitle unchanged.
	 */
	private void loadEmailAddresses() {
		UPNSManager.getEmailList(cameraInfo.getSrcId(), new ResultCallback() {
			@Override
			public void onResult(int errorCode, Object result) {
				if (isFinishing())
					return;
				@SuppressWarnings("unchecked")
				List<String> list = (List<String>) result;
				if (list != null) {
					if (emailList == null)
						emailList = new ArrayList<>();
					emailList.clear();
					emailList.addAll(list);
					updateEmailSubtitle();
				}
			}
		});
	}

	/**
	 * An empty list shows "none", one address shows that address, and more show the first address
	 * plus the rest; for example, three addresses show the first with 2. Nothing changes while
	 * emailList is null.
	 */
	final void updateEmailSubtitle() {
		if (emailList != null) {
			StringBuilder builder = new StringBuilder();
			if (emailList.size() == 0) {
				builder.append(getString(R.string.schedule_none));
			} else if (emailList.size() == 1) {
				builder.append(emailList.get(0));
			} else {
				builder.append(getString(R.string.setting_face_send_me_alerts_many_email,
						emailList.get(0), emailList.size() - 1));
			}
			emailSettingItem.setSubtitleText(builder.toString());
		}
	}

	final void setEmailAlert(final boolean enable) {
		// With the progress dialog, the switch already shows the tapped value, but emailEnabled
		// changes only when the reply arrives. On failure both go back to the opposite value and a
		// toast is shown.
		if (AppConfig.useProgressDialog) {
			showProgress();
			awaitingUpdate = true;
			UPNSManager.enableAllEmail(cameraInfo.getSrcId(), enable, new ResultCallback() {
				@Override
				public void onResult(int errorCode, Object result) {
					dismissProgress();
					if (errorCode != 0) {
						emailEnabled = !enable;
						setSwitchState(emailSwitch, emailEnabled, false);
						DeviceUtils.showToast(CameraSettingNotificationActivity.this,
								R.string.setting_failed);
					} else {
						emailEnabled = enable;
						setSwitchState(emailSwitch, emailEnabled, false);
					}
					awaitingUpdate = false;
				}
			});
		} else {
			updateEmailAlert(enable);
		}
	}

	/**
	 * Optimistic update: the flag and switch change at once and are reverted if the server fails.
	 * The failure is also broadcast as result -1, even when the screen is finishing.
	 */
	private void updateEmailAlert(final boolean enable) {
		awaitingUpdate = true;
		emailEnabled = enable;
		setSwitchState(emailSwitch, emailEnabled, false);
		UPNSManager.enableAllEmail(cameraInfo.getSrcId(), enable, new ResultCallback() {
			@Override
			public void onResult(int errorCode,Object result) {
				if (errorCode != 0) {
					sendSaveResultBroadcast(-1);
					if (isFinishing())
						return;
					emailEnabled = !enable;
					setSwitchState(emailSwitch, emailEnabled, false);
				}
				awaitingUpdate = false;
			}
		});
	}

	/**
	 * With changeTip false the listener is detached while the state is set, so no command is sent;
	 * with true the listener fires as it would for a tap. For emailSwitch the send-to row is also
	 * shown or hidden to match, and its click state is refreshed.
	 */
	private void setSwitchState(SettingsSwitch ss, boolean on, boolean changeTip) {
		if (ss != null) {
			if (changeTip) {
				ss.setChecked(on);
			} else {
				ss.setOnCheckedChangeListener(null);
				ss.setChecked(on);
				ss.setOnCheckedChangeListener(checkedChangeListener);
			}
			if (ss == emailSwitch) {
				emailSettingItem.setVisibility(on ? View.VISIBLE : View.GONE);
				updateEmailClickState();
			}
		}
	}

	/**
	 * Broadcasts the result code through the application context, so it does not need this
	 * activity's context; the only caller here passes -1.
	 */
	private void sendSaveResultBroadcast(int result) {
		Context context = IPCamApplication.getAppContext();
		Intent intent = new Intent("com.talmera.aws.SaveSettingCompleted");
		intent.putExtra("com.talmera.aws.OperationResult", result);
		context.sendBroadcast(intent);
	}

	private ProgressDialog progressDialog;
	private void showProgress() {
		// Each call replaces progressDialog, so dismissProgress closes only the most recent one.
		// The later setCancelable(false) overrides the cancelable flag passed to show.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources()
				.getDrawable(R.drawable.loading_anim_large));
	}
	/**
	 * Does nothing when no progress dialog is open. Exceptions from dismiss are printed and
	 * swallowed.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 re-evaluates the controls as if connected and message 2 as if disconnected. Even
	 * when connected, a control still needs isStatusOnline or a subscription to be enabled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				updateControlsAvailability(true);
			}
			else if (msg.what == 2) {
				updateControlsAvailability(false);
			}
		}
	};
	
	private EventCallback cameraEventListener = new EventCallback(){

		@Override
		public void onError(String src_id) {
			// Both error and completion post message 1, so either one re-evaluates the controls
			// with connected set to true.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(String src_id) {
			handler.sendEmptyMessage(1);
		}
		
		@Override
		public void onNotify(String src_id, int evt, Object data) {
			
		}

		@Override
		public void onResult(EventType event, Object data) {
			// Only command 1816 messages for this camera are handled. Their value is parsed as an
			// int, and -1 is ignored.
			if(event==EventType.CameraMessage && data instanceof XmppMessage) {
				XmppMessage resp = (XmppMessage) data;
				// 1816 carries the device status of a camera
				if(resp.getCommand()==1816){
					XmppValueMessage resp2 = (XmppValueMessage)resp;
					if(cameraInfo.getSrcId().equalsIgnoreCase(resp2.getSrcId())){
					    int iStatus = Integer.parseInt(String.valueOf(resp2.getValue()));
					    if(iStatus != -1){
     					    cameraInfo.setDeviceStatus(iStatus);
     					   // With a profile, the new status is stored in it and the whole profile
     					   // is applied again, which ends by recomputing availability. Without
     					   // one, only availability is recomputed.
     					   if(profile != null){
     						   profile.iStatus = iStatus;
     						   applyProfile(profile);
     					   }
     					   else {
     						   updateControlsAvailability(PeerManager.isConnected(cameraInfo.getSrcId()));
     					   }
					    }
					}
				}
			}
		}
		
	};

	/**
	 * Writes value, or its negation when rollback is true, into the flag for settings 2, 28, 66
	 * and -4095; for example, a rollback of true for 2 sets motionEnabled to false. Setting 67 and
	 * any other setting are ignored here, so notificationInterval changes only on a successful
	 * reply.
	 */
	private void applySettingValue(int setting, Object value, boolean rollback) {
		if (setting == 2) {
			if (rollback) {
				motionEnabled = !((Boolean) value).booleanValue();
			} else {
				motionEnabled = ((Boolean) value).booleanValue();
			}
		} else if (setting == 28) {
			if (rollback) {
				soundEnabled = !((Boolean) value).booleanValue();
			} else {
				soundEnabled = ((Boolean) value).booleanValue();
			}
		} else if (setting == 66) {
			if (rollback) {
				faceEnabled = !((Boolean) value).booleanValue();
			} else {
				faceEnabled = ((Boolean) value).booleanValue();
			}
		} else if (setting == -4095) {
			if (rollback) {
				phoneNotificationEnabled = !((Boolean) value).booleanValue();
			} else {
				phoneNotificationEnabled = ((Boolean) value).booleanValue();
			}
		}
	}

	// Sends a setting (sub command of command 1793) to the camera and updates the switches with the result
	private void sendSetting(final int command, Object value) {
		// With useProgressDialog on, a progress dialog covers the screen and flags change only on
		// success. With it off, the flag changes at once and a failure rolls it back. value must
		// be a Boolean for switch settings and an Integer for 67, matching the casts in the reply
		// handlers.
		if (AppConfig.useProgressDialog) {
			showProgress();
		} else {
			applySettingValue(command, value, false);
		}
		if(AppConfig.usePurchaseApi){
			// Replies are matched by camera id, command 1793 and the same sub command, so a reply
			// for another setting neither closes this progress dialog nor changes this flag.
			PurchaseManager.sendCommand(cameraInfo.getSrcId(), command, value, new PurchaseListener(){
				@Override 
				public void onResult(String srcId,int cmd, int sub,Object data, int result) {
					if (!isFinishing() && cameraInfo.getSrcId().equalsIgnoreCase(srcId)
							&& cmd == 1793
							&& sub == command) {
						dismissProgress();
						if (result == 0) {
							// On success the reply confirms the flag. For 67, the ticks and
							// summary text are redrawn; intervals other than 10, 30 and 60 leave
							// the old text, but only 0 clears it.
							if (command == 2) {
								motionEnabled = ((Boolean) value).booleanValue();
							} else if (command == 28) {
								soundEnabled = ((Boolean) value).booleanValue();

							} else if (command == 66) {
								faceEnabled = ((Boolean) value).booleanValue();
							} else if(command == 67){
								notificationInterval = ((Integer) value).intValue();
								if(notificationInterval == 0){
									findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
									findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
									notifyTimeText.setText("");
								}
								else {
									findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
									findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
									if(notificationInterval == 10){
										notifyTimeText.setText(getString(R.string.notification_summary_time1));
									}
									else if(notificationInterval == 30){
										notifyTimeText.setText(getString(R.string.notification_summary_time2));
									}
									else if(notificationInterval == 60){
										notifyTimeText.setText(getString(R.string.notification_summary_time3));
									}
								}
							} else if (command == -4095) {
								phoneNotificationEnabled = ((Boolean) value).booleanValue();
							}
						} else {
							// On failure the flag is rolled back (only if it was set
							// optimistically), a toast is shown, and the switch is set back
							// without notifying the listener.
							if (!AppConfig.useProgressDialog) {
								applySettingValue(command, value, true);
							}
							DeviceUtils.showToast(CameraSettingNotificationActivity.this,
									R.string.setting_failed);

							if (command == 2) {
								// For example, a failed request to turn motion on puts
								// motionSwitch back to off.
								setSwitchState(motionSwitch, !((Boolean) value), false);
								
							} else if (command == 15) {
							} else if (command == 28) {
								setSwitchState(soundSwitch, !((Boolean) value), false);

							} else if (command == 66) {
								// Face also redraws the recognized-people row from the reverted
								// switch, so the row hides again when the switch goes back to off.
								setSwitchState(faceSwitch, !((Boolean) value), false);
								faceSettingItem.setVisibility(faceSwitch.isChecked() && AppConfig.faceRecognitionEnabled ? View.VISIBLE : View.GONE);
								updateFaceClickState();
							} else if (command == 29) {
							} else if (command == -4095) {
								setSwitchState(phoneNotificationSwitch, !((Boolean) value), false);
							}
						}
					}
				}
			});
		}
		else {
			// Same reply matching and handling as the purchase path, sent through XmppSender
			// instead.
			XmppSender.send(cameraInfo.getSrcId(),
					new XmppValueMessage(1793, command, value),
					new XmppResultListener() {
						@Override
						public void onResult(String id, XmppMessage request,
											 XmppResponse response) {
							// This path has no isFinishing check and no success handling for
							// -4095. Flags changed optimistically when useProgressDialog is off
							// are rolled back on failure.
							if (cameraInfo.getSrcId().equalsIgnoreCase(id)
									&& response.getCommand() == 1793
									&& response.getSubCommand() == command) {
								dismissProgress();
								if (response.getResultCode() == 0) {
									if (command == 2) {
										motionEnabled = ((Boolean) value).booleanValue();
									} else if (command == 28) {
										soundEnabled = ((Boolean) value).booleanValue();

									} else if (command == 66) {
										faceEnabled = ((Boolean) value).booleanValue();
									} else if (command == 67) {
										notificationInterval = ((Integer) value).intValue();
										if (notificationInterval == 0) {
											findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
											findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
											notifyTimeText.setText("");
										} else {
											findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
											findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
											if (notificationInterval == 10) {
												notifyTimeText.setText(getString(R.string.notification_summary_time1));
											} else if (notificationInterval == 30) {
												notifyTimeText.setText(getString(R.string.notification_summary_time2));
											} else if (notificationInterval == 60) {
												notifyTimeText.setText(getString(R.string.notification_summary_time3));
											}
										}
									}
								} else {
									if (!AppConfig.useProgressDialog) {
										applySettingValue(command, value, true);
									}
									DeviceUtils.showToast(CameraSettingNotificationActivity.this,
											R.string.setting_failed);

									if (command == 2) {
										setSwitchState(motionSwitch, !((Boolean) value), false);

									} else if (command == 15) {
									} else if (command == 28) {
										setSwitchState(soundSwitch, !((Boolean) value), false);

									} else if (command == 66) {
										setSwitchState(faceSwitch, !((Boolean) value), false);
										faceSettingItem.setVisibility(faceSwitch.isChecked() && AppConfig.faceRecognitionEnabled ? View.VISIBLE : View.GONE);
										updateFaceClickState();
									} else if (command == 29) {
									} else if (command == -4095) {
										setSwitchState(phoneNotificationSwitch, !((Boolean) value), false);
									}
								}
							}
						}
					});
		}
	}

	final void updateControlsAvailability(boolean connected) {
		// A control is usable when the camera is connected and cameraInfo.isStatusOnline() holds,
		// or when isSubscribed() holds; for example, a disconnected but subscribed camera stays
		// editable. Both branches set the same set of views.
		boolean synced = cameraInfo.isStatusOnline();
		boolean subscribed = cameraInfo.isSubscribed();
		if (!startedFromPlayer) {
			boolean enabled = (connected && synced) || subscribed;

			setViewAvailable(motionSwitch, enabled);
			setViewAvailable(soundSwitch, enabled);
			setViewAvailable(faceSwitch, enabled);
			setViewAvailable(phoneNotificationSwitch, enabled);

			setViewAvailable(
					findViewById(R.id.alerts_ll_motion_detection), enabled);
			setViewAvailable(findViewById(R.id.alerts_ll_sound_detection),
					enabled);
			setViewAvailable(
					findViewById(R.id.alerts_ll_face_detection), enabled);
			setViewAvailable(findViewById(R.id.notify_knowall), enabled);
			setViewAvailable(findViewById(R.id.notify_summarize), enabled);
			setViewAvailable(findViewById(R.id.notify_knowall_txt), enabled);
			setViewAvailable(findViewById(R.id.notify_summarize_txt), enabled);
			setViewAvailable(findViewById(R.id.notify_time_txt),
					enabled);
			// The schedule row checks PeerManager.isConnected directly rather than the connected
			// argument, so it can differ from the other controls after an event message.
			setViewAvailable(
					alertsOffAtView, (PeerManager.isConnected(cameraInfo.getSrcId()) && synced) || subscribed);
		}
		else {
			// Started from the player, the controls also need a loaded profile, so nothing can be
			// changed before the real values are shown. The schedule row below leaves out this
			// profile condition.
			boolean enabled = ((connected && synced) || subscribed) && profile != null;

			setViewAvailable(motionSwitch, enabled);
			setViewAvailable(soundSwitch, enabled);
			setViewAvailable(faceSwitch, enabled);
			setViewAvailable(phoneNotificationSwitch, enabled);

			setViewAvailable(
					findViewById(R.id.alerts_ll_motion_detection), enabled);
			setViewAvailable(findViewById(R.id.alerts_ll_sound_detection),
					enabled);
			setViewAvailable(
					findViewById(R.id.alerts_ll_face_detection), enabled);
			setViewAvailable(findViewById(R.id.notify_knowall), enabled);
			setViewAvailable(findViewById(R.id.notify_summarize), enabled);
			setViewAvailable(findViewById(R.id.notify_knowall_txt), enabled);
			setViewAvailable(findViewById(R.id.notify_summarize_txt), enabled);
			setViewAvailable(findViewById(R.id.notify_time_txt),
					enabled);
			setViewAvailable(
					alertsOffAtView, (PeerManager.isConnected(cameraInfo.getSrcId()) && synced) || subscribed);
		}
	}
	
	/**
	 * Three states. An available view is enabled and not selected. An unavailable view with
	 * upgradeHintEnabled and no pending update stays enabled but selected, and the click handlers
	 * and the switch listener turn that into showErrorDialog. Any other view is disabled.
	 */
	private void setViewAvailable(View view, boolean available) {
		if(available) {
			view.setEnabled(true);
			view.setSelected(false);
		}
		else if(AppConfig.upgradeHintEnabled && !cameraInfo.hasPendingUpdate()) {
			view.setEnabled(true);
			view.setSelected(true);
		}
		else {
			view.setEnabled(false);
			view.setSelected(false);
		}
	}
	
	final void showErrorDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		// A single "got it" button closes the dialog; cancelling it changes no state.
		dialog = DialogBuilder.newBuilder(this)
			.setTitle(getResources().getString(R.string.hmm))
			.setMessage(R.string.setting_operation_failed)
			.setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
				}
			})
			.create();
		dialog.setCancelable(true);
		dialog.show();
	}
	
	final void showSoundOffDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		// The positive button opens the sound screen with the mute schedule, and its result comes
		// back under the camera-sound action. Cancel unchecks the sound switch without sending
		// anything.
		dialog = DialogBuilder.newBuilder(this)
			.setTitle(AppConfig.appMode.getAppName(getApplicationContext()))
			.setMessage(getString(R.string.setting_camera_sound_offtip1))
			.setPositiveButton(getResources().getString(R.string.setting_camera_sound), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(CameraSettingNotificationActivity.this, CameraSettingSoundActivity.class);
					intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
					intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleMute");
					intent.putExtra("com.talmera.aws.CameraSoundInfo", soundInfo);
					intent.putExtra("com.talmera.aws.ScheduleList", muteScheduleList);
					
					startActivityForResult(intent, 0);
					
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
				}
			})
			.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
					soundSwitch.setChecked(false, false);
				}
			})
			.create();
		// Null-checked before showing, unlike showErrorDialog.
		if(dialog != null){
			dialog.setCancelable(true);
			dialog.show();
		}
	}
    
	final void showSummaryFrequencyDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		NotificationTimeAdapter notificationTimeAdapter = new NotificationTimeAdapter(CameraSettingNotificationActivity.this);
		// Maps the current interval to a row: 10 is row 0, 30 is row 1 and 60 is row 2. Any other
		// value gives -1, so no row is preselected.
		int checkedItem = -1;
		if(notificationInterval == 10)
			checkedItem = 0;
		else if(notificationInterval == 30)
			checkedItem = 1;
		else if(notificationInterval == 60)
			checkedItem = 2;
		dialog = DialogBuilder.newBuilder(this)
			.setTitle(R.string.notification_summary_frequency)
			.setSingleChoiceItems(notificationTimeAdapter, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Picking the interval already set sends nothing, and the dialog closes in
					// every case.
					if(which == 0){
						if (notificationInterval != 10) {
							sendSetting(67, 10);
						}
					} else if(which == 1){
						if (notificationInterval != 30) {
							sendSetting(67, 30);
						}
					} else if(which == 2){
						if (notificationInterval != 60) {
							sendSetting(67, 60);
						}
					}
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
				}
			})
			.create();
		dialog.setCancelable(true);
		dialog.show();
	}
	final void showUpgradeDialog() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
		// Both buttons uncheck the face switch without sending, so face alerts stay off whichever
		// is chosen. Upgrade then opens a purchase screen chosen by app mode, and a service name
		// may come back from it.
		dialog = DialogBuilder.newBuilder(this)
			.setTitle(getResources().getString(R.string.uh_oh))
			.setMessage(getString(R.string.notification_need_service, DeviceUtils.getAppName(getApplicationContext())))
			.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
					setSwitchState(faceSwitch, false, false);
				}
			})
			.setPositiveButton(getResources().getString(R.string.upgrade), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CameraSettingNotificationActivity.this.dialog = null;
					setSwitchState(faceSwitch, false, false);

					Intent intent = new Intent(CameraSettingNotificationActivity.this,DVRPlanActivity.class);
					// Privarex uses its service page; when hemuDvrPlanPurchase is set, the Hemu
					// purchase page is used; otherwise the default DVR plan page.
					if (AppConfig.appMode == AppMode.Privarex) {
						intent.setClass(CameraSettingNotificationActivity.this, PrivarexServiceActivity.class);
					} else if (AppConfig.hemuDvrPlanPurchase)
						intent.setClass(CameraSettingNotificationActivity.this, HemuDVRPlanPurchaseActivity.class);

					intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
					intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
					startActivityForResult(intent, 0);
				}
			})
			.create();
		
		if(dialog != null){
			dialog.setCancelable(true);
			dialog.show();
		}
	}
	private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored while finishing, when they have no action, or when they
			// concern another camera. Every field is replaced as in onCreate, so the broadcast
			// must carry soundInfo. Then refreshViews redraws, and onResume rebuilds the date
			// format and the schedule text.
			if(!isFinishing()) {
				String action = intent.getAction();
				if(!TextUtils.isEmpty(action)) {
					if(cameraInfo.getSrcId().equalsIgnoreCase(intent.getStringExtra("com.talmera.aws.src"))) {
						if(action.equalsIgnoreCase("com.talmera.aws.getprofile")){
							motionEnabled = intent.getBooleanExtra("com.talmera.aws.AlertsMotionStatus", false);
							soundEnabled = intent.getBooleanExtra("com.talmera.aws.AlertsSoundStatus", false);
							faceEnabled = intent.getBooleanExtra("com.talmera.aws.AlertsFaceStatus", false);
							emailEnabled = intent.getBooleanExtra("com.talmera.aws.AlertsEmailStatus", false);
							notificationInterval = intent.getIntExtra("com.talmera.aws.NotificationInterval", 0);
							phoneNotificationEnabled = intent.getBooleanExtra("com.talmera.aws.AlertsPhoneNotification", false);
							scheduleList = intent.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
							muteScheduleList = intent.getParcelableArrayListExtra("com.talmera.aws.muteScheduleList");
							dateFormat = DeviceUtils.getDateFormat(CameraSettingNotificationActivity.this);
							soundInfo = intent.getParcelableExtra("com.talmera.aws.CameraSoundInfo");
							supportNotificationInterval = intent.getBooleanExtra("com.talmera.aws.SupportNotificationInterval", true);
							supportFaceDetection = intent.getBooleanExtra("com.talmera.aws.SupportFacedetection", true);
							supportMotionDetection = intent.getBooleanExtra("com.talmera.aws.SupportMotionDetection", true);
							supportMotionSensitivity = intent.getBooleanExtra("com.talmera.aws.SupportMotionSensitivity", true);
							supportSoundDetection = intent.getBooleanExtra("com.talmera.aws.SupportSoundDetection", true);
							refreshViews();
							onResume();
						}
					}
				}
			}
		}
	};
	
	final void loadProfile() {
		// The profile is fetched off the main thread, and any exception becomes a null profile.
		// Back on the main thread, step 2 is tracked, the progress dialog closes, the field is
		// assigned and the profile applied, and a null result offers a retry.
		EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step1);
		showProgress();
		new BackgroundTask<Void, Void, Profile>() {
			@Override
			protected Profile doInBackground(Void... params) {
				Profile profile = null;
				try {
					profile = PurchaseManager.getCurrentSettingByDevice(cameraInfo.getSrcId(), cameraInfo.getDid());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return profile;
			}

			@Override
			protected void onPostExecute(Profile result) {
				applyResult(result);
			}
			
			protected void applyResult(Profile result) {
				EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step2);
				dismissProgress();
				// The field is assigned before applyProfile because updateControlsAvailability,
				// called at its end, reads this field rather than the argument.
				profile = result;
				applyProfile(profile);
				if(result == null)
					showLoadFailedDialog();
			}
		}.execute();
	}
	
	/**
	 * Try again calls loadProfile, which shows a new progress dialog; Cancel leaves the controls
	 * unavailable while profile is null. Any exception while building the dialog is printed and
	 * ignored.
	 */
	final void showLoadFailedDialog() {
		try {
			if (null != dialog) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = DialogBuilder.newBuilder(this)
					.setTitle(getResources().getString(R.string.info_title))
					.setMessage(R.string.setting_loading_profile_failed)
					.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							loadProfile();
							dialog.dismiss();
							CameraSettingNotificationActivity.this.dialog = null;
						}
					})
					.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CameraSettingNotificationActivity.this.dialog = null;
						}
					})
					.create();
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null profile is ignored. Support flags only hide rows, reveal the phone notification row,
	 * or set the subscription; they never show a hidden row again. The detection flags, mute
	 * state, interval and schedules are then copied into fields and switches without notifying,
	 * and availability is recomputed.
	 */
	private void applyProfile(Profile profile) {
		if(profile != null){
			Support support = profile.cSupport;
			if(support != null){
			// Whether the camera's plan lets it be set while offline.
			cameraInfo.setSubscribed(support.offlineConfig);
			if(!support.faceDetection){
				findViewById(R.id.alerts_ll_face_detection).setVisibility(View.GONE);
			}
			if(!support.motionDetection){
				motionDetectionView.setVisibility(View.GONE);
			}
			if(!support.soundDetection){
				soundDetectionView.setVisibility(View.GONE);
			}
			if(support.phoneNotification){
				findViewById(R.id.alerts_ll_phone_notification).setVisibility(View.VISIBLE);
			}
			}
			motionEnabled = profile.bMotionDetection;
			soundEnabled = profile.bSoundDetection;
			faceEnabled = profile.bFaceDetection;
			phoneNotificationEnabled = profile.bPhoneNotification;
			motionSwitch.setChecked(profile.bMotionDetection, false);
			// As on the settings screen, a mute value of 1 means the camera's sound is on.
			soundInfo.setSoundOn(profile.iVolumeMute == 1 ? 1 : 0);
			soundSwitch.setChecked(profile.bSoundDetection && soundInfo.isSoundOn(), false);
			faceSwitch.setChecked(profile.bFaceDetection && !cameraInfo.isStatusOk(), false);
			// The second argument is false, so reflecting the profile does not trigger the
			// change listener.
			phoneNotificationSwitch.setChecked(profile.bPhoneNotification, false);
			if(profile.iNotificationInterval == 10){
				notifyTimeText.setText(getString(R.string.notification_summary_time1));
			}
			else if(profile.iNotificationInterval == 30){
				notifyTimeText.setText(getString(R.string.notification_summary_time2));
			}
			else if(profile.iNotificationInterval == 60){
				notifyTimeText.setText(getString(R.string.notification_summary_time3));
			}
			else
				notifyTimeText.setText("");
			// A profile without cSupport counts as supporting the interval, so only 0xFFFF hides
			// the block in that case.
			if (profile.iNotificationInterval != 0xFFFF && (profile.cSupport==null || profile.cSupport.notificationInterval)) {
				if(profile.iNotificationInterval == 0){
					findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
					findViewById(R.id.notify_summarize_tick).setVisibility(View.INVISIBLE);
					findViewById(R.id.notification_knowall_tick).setVisibility(View.VISIBLE);
				}
				else{
					findViewById(R.id.alerts_ll_preference).setVisibility(View.VISIBLE);
					findViewById(R.id.notify_summarize_tick).setVisibility(View.VISIBLE);
					findViewById(R.id.notification_knowall_tick).setVisibility(View.INVISIBLE);
				}
			}
			else{
				findViewById(R.id.alerts_ll_preference).setVisibility(View.GONE);
			}
			// scheduleList is rebuilt from scratch, so a profile without the not-send-alerts
			// values leaves an empty list, shown as "none" or "no schedule".
			scheduleList = new ArrayList<ScheduleInfo>();
			if(profile.cScheduleNotSendAlerts != null && profile.cScheduleNotSendAlerts.valueList != null){
				for(ValueInfo value : profile.cScheduleNotSendAlerts.valueList){
					scheduleList.add(ScheduleInfo.fromValueInfo(value,cameraInfo));
				}
			}
			if(AppConfig.autoTurnScheduleEnabled){
				updateScheduleSummary(offAtText, scheduleList);
			}
			else{
				updateOffAtText(scheduleList);
			}
			// Assigned after the views are drawn from profile.iNotificationInterval, so the field
			// matches the ticks and text shown.
			notificationInterval = profile.iNotificationInterval;
			updateControlsAvailability(PeerManager.isConnected(cameraInfo.getSrcId()));
		}
	}
}
