/*
 * Shows a camera's alert settings and lets the user change them: motion, sound and face detection
 * switches, an email-alert switch, and rows that open the alert schedule and motion region
 * screens. onCreate reads the camera and the cached statuses from the intent, then setupViews
 * seeds the switches before attaching one shared listener and hides rows by app mode and feature
 * flags. Each detection toggle goes through sendSetting, which sends command 1793 through
 * PurchaseManager or over XMPP. On a matching reply it stores the new status or flips the switch
 * back; email uses UPNSManager instead. PeerManager events drive applyAlertsState, which enables
 * controls or marks them selected so taps show a failure dialog. Child screens update the cached
 * lists through onActivityResult, and Back hands every cached value to the caller.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.upns.ResultCallback;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingAlertsActivity extends ForegroundAwareActivity {

	/**
	 * Holds the dialog from the latest showProgress call; dismissProgress closes it and clears the
	 * reference.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set by setEmailAlert before it sends; while true, the queryEmailStatus callback leaves
	 * emailStatus and the email switch untouched.
	 */
	boolean requestPending = false;

	/**
	 * The camera being edited, resolved in onCreate from the src extra; most methods dereference
	 * it without a null check.
	 */
	CameraInfo cameraInfo;

	/**
	 * Cached statuses seeded from intent extras. The detection ones change only on a successful
	 * command reply and the email one on a UPNS result; returnResult hands them back.
	 */
	boolean motionStatus;

	boolean soundStatus;
	
	boolean faceStatus;

	boolean emailStatus;

	/**
	 * Alert schedules shared with CameraSettingScheduleActivity; null when the extra is absent,
	 * which updateScheduleText treats as no schedule.
	 */
	ArrayList<ScheduleInfo> schedules;

	/**
	 * Sent to MotionRegionActivity and replaced wholesale when it returns a region result.
	 */
	ArrayList<MotionRegionInfo> motionRegions;
	/**
	 * Mute schedules for the sound screen, kept apart from the alert schedules in schedules.
	 */
	ArrayList<ScheduleInfo> muteSchedules;
	/**
	 * Camera sound state; the sound switch is only shown on while isSoundOn() is true.
	 */
	CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo;

	/**
	 * Bound in setupViews; sendSetting rolls these fields back when a reply reports failure.
	 */
	SettingsSwitch motionSwitch;

	SettingsSwitch soundSwitch;
	
	SettingsSwitch faceSwitch;

	SettingsSwitch emailSwitch;

	/**
	 * Shows the summary built by updateScheduleText.
	 */
	private TextView offAtText;
	/**
	 * Visible only while motion is on and the motion-region flags allow it.
	 */
	View motionRegionRow;
	/**
	 * Meant to be usable only while at least one detection switch is on; every toggle and rollback
	 * recomputes it from the three switches.
	 */
	View offAtRow;
	
	private DateFormat dateFormat;
	
	/**
	 * Capability flags from the intent; they decide which rows are shown and wired, never what
	 * value is sent.
	 */
	private boolean supportFaceDetection; 
	boolean supportMotionRegions;
	private boolean supportMotionDetection;
	private boolean supportSoundDetection;
	/**
	 * One dialog slot shared by showFailureDialog, showSoundDialog and showServiceDialog; each
	 * closes the previous dialog before building its own.
	 */
	AlertDialog alertDialog;
	/**
	 * One listener serves all four switches and dispatches on the view id. Each branch first
	 * checks isSelected(), because setViewEnabled can leave a control enabled but selected to mean
	 * it may not be changed now.
	 */
	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			int id = buttonView.getId();
			if (id == R.id.alerts_ss_motion_switcher) {
				// A selected switch cannot be changed: flip it back and tell the user
				if(motionSwitch.isSelected()){
					// The revert is posted 50 ms later rather than done inside the callback, so
					// the switch is not changed again while it is still dispatching this change;
					// setChecked(..., false) then flips it back without re-entering this listener.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							motionSwitch.setChecked(!isChecked, false);
							showFailureDialog();
						}
					}, 50);
					return;
				}
				// Turning motion on always enables the schedule row. Turning it off keeps the row
				// enabled only if sound or face is still on.
				if (isChecked) {
					offAtRow.setEnabled(true);

					// The region row is changed only when the build supports regions. It then
					// shows only if both the config flag and supportMotionRegions, which requires
					// Kenxen mode, are true.
					if (AppConfig.motionRegionSupported) {
						motionRegionRow.setVisibility(AppConfig.motionRegionsEnabled && supportMotionRegions ? View.VISIBLE : View.GONE);
					}
				} else {
					// Only the turn-off action is logged to the tracker.
					IPCamApplication.getTracker().logEvent("1_Settings_TurnOffMotionDetection");
					offAtRow.setEnabled(soundSwitch.isChecked() || faceSwitch.isChecked() ? true : false);

					motionRegionRow.setVisibility(View.GONE);
				}
				// The switch already shows the new value, but motionStatus changes only on a
				// successful reply. For example, turning motion off sends (2, false); a failed
				// reply makes sendSetting check the switch again.
				sendSetting(2, isChecked);
			} else if (id == R.id.alerts_ss_sound_switcher) {
				if(soundSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							soundSwitch.setChecked(!isChecked, false);
							showFailureDialog();
						}
					}, 50);
					return;
				}
				if (isChecked) {
					// If camera sound is off, nothing is sent here. The dialog either opens the
					// sound screen, whose result in onActivityResult sends setting 28, or cancels
					// and unchecks the switch.
					if (!cameraSoundInfo.isSoundOn()) {
						showSoundDialog();
					} else {
						offAtRow.setEnabled(true);
						sendSetting(28, isChecked);
					}
				} else {
					IPCamApplication.getTracker().logEvent("1_Settings_TurnOffSoundDetection");
					// Same rule as motion: the schedule row stays enabled only if another
					// detection switch is still on.
					offAtRow.setEnabled(motionSwitch.isChecked() || faceSwitch.isChecked() ? true : false);
					sendSetting(28, isChecked);
				}
			}else if (id == R.id.alerts_ss_face_switcher) {
				if(faceSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							faceSwitch.setChecked(!isChecked, false);
							showFailureDialog();
						}
					}, 50);
					return;
				}
				if(isChecked){
					// Face detection may only be turned on when isStatusOk() is false. Otherwise
					// the service dialog is shown and no command is sent; that dialog resets the
					// switch on either button.
					if (!cameraInfo.isStatusOk()) {
						offAtRow.setEnabled(true);
					}else{
						showServiceDialog();
						return;
					}
					
				}else{
					// Turning face off keeps the schedule row enabled only when sound or motion is
					// still on.
					offAtRow.setEnabled(soundSwitch.isChecked() || motionSwitch.isChecked() ? true : false);
				}
				// Reached when face is turned off, or turned on while isStatusOk() is false.
				sendSetting(66, isChecked);
			} else if (id == R.id.alerts_ss_email_switcher) {
				if(emailSwitch.isSelected()){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							emailSwitch.setChecked(!isChecked, false);
							showFailureDialog();
						}
					}, 50);
					return;
				}
				// Email bypasses sendSetting and uses UPNSManager, with its own progress and
				// rollback handling.
				setEmailAlert(isChecked);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Non-phone devices are locked to landscape, which may flip with the sensor; phones are
		// locked to portrait.
		if (!DeviceUtils.isPhone(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.camera_setting_alerts);

		// Paired with removeListener in onDestroy, so camera events stop reaching this activity
		// once it is destroyed.
		PeerManager.addListener(cameraListener);

		// A camera not found among owned cameras is looked up among shared ones, but only for
		// HemuPro. A null result here makes setupViews throw.
		cameraInfo = CameraManager.getInstance().findCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
		if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
			cameraInfo = CameraManager.getInstance().findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
		}
		// Missing extras default to false, so an intent without them starts with every switch off.
		motionStatus = getIntent().getBooleanExtra("com.talmera.aws.AlertsMotionStatus", false);
		soundStatus = getIntent().getBooleanExtra("com.talmera.aws.AlertsSoundStatus", false);
		emailStatus = getIntent().getBooleanExtra("com.talmera.aws.AlertsEmailStatus", false);
		faceStatus = getIntent().getBooleanExtra("com.talmera.aws.AlertsFaceStatus", false);
		// List extras are null when absent; returnResult then passes null back unchanged.
		schedules = getIntent().getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
		motionRegions = getIntent().getParcelableArrayListExtra("com.talmera.aws.MotionRegionList");
		muteSchedules = getIntent().getParcelableArrayListExtra("com.talmera.aws.muteScheduleList");
		dateFormat = DeviceUtils.getDateFormat(this);
		
		supportFaceDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportFacedetection", false);
		// Motion regions count only for the Kenxen provider, and only when the intent also says
		// the camera supports them.
		supportMotionRegions = AppConfig.appMode == AppMode.Kenxen && getIntent().getBooleanExtra(
				"com.talmera.aws.SupportMotionRegions", false);
		supportMotionDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportMotionDetection", false);
		supportSoundDetection = getIntent().getBooleanExtra("com.talmera.aws.SupportSoundDetection", false);
		// Cast without a type check. setupViews calls isSoundOn() on it when the sound switch is
		// wired, so the extra must be present in that case.
		cameraSoundInfo = (CameraSettingSoundActivity.CameraSoundInfo) getIntent().getParcelableExtra(
				"com.talmera.aws.CameraSoundInfo");

		// Must run last, because it seeds the switches from the fields read above.
		setupViews();
	}

	private void setupViews() {
		findViewById(R.id.alerts_tv_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
            }
		});

		motionSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_motion_switcher);
		// Checked before the listener is attached, so seeding the switch sends no command.
		motionSwitch.setChecked(motionStatus);
		motionSwitch.setOnCheckedChangeListener(switchListener);

		soundSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_sound_switcher);
		// The sound switch is wired only when the app flag, the camera feature check and the
		// intent flag all agree. Otherwise it is hidden and never gets a listener.
		if (AppConfig.soundDetectionEnabled && cameraInfo.lacksFeature200()
				&& supportSoundDetection) {
			// On only when the cached status and camera sound are both on. If soundStatus is true
			// but sound is off, the switch starts off.
			soundSwitch.setChecked(soundStatus && cameraSoundInfo.isSoundOn());
			soundSwitch.setOnCheckedChangeListener(switchListener);
		} else {
			soundSwitch.setVisibility(View.GONE);
		}
		
		faceSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_face_switcher);
		// On only if faceStatus is true and isStatusOk() is false, the same condition the listener
		// requires to turn face on.
		faceSwitch.setChecked(faceStatus && !cameraInfo.isStatusOk());
		faceSwitch.setOnCheckedChangeListener(switchListener);

		emailSwitch = (SettingsSwitch) findViewById(R.id.alerts_ss_email_switcher);
		emailSwitch.setChecked(emailStatus);
		emailSwitch.setOnCheckedChangeListener(switchListener);
		// Runs after the email switch has its listener; the callback updates it through
		// setSwitchChecked with notify false, so the query result sends no command.
		queryEmailStatus();

		// The same three conditions that wire the sound switch, applied here to its enclosing row.
		if (!AppConfig.soundDetectionEnabled || !cameraInfo.lacksFeature200() 
				|| !supportSoundDetection) {
			findViewById(R.id.alerts_ll_sound_detection).setVisibility(View.GONE);
		}
		
		if (!AppConfig.faceDetectionEnabled || !supportFaceDetection) {
			findViewById(R.id.alerts_ll_face_detection).setVisibility(View.GONE);
		}

		motionRegionRow = findViewById(R.id.alerts_ll_motion_region_block);
		motionRegionRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(motionRegionRow.isSelected()){
					showFailureDialog();
					return;
				}
				Intent intent = new Intent(CameraSettingAlertsActivity.this, MotionRegionActivity.class);
				intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
				intent.putExtra("com.talmera.aws.MotionRegionList", motionRegions);
				// Request code 0 is shared by every screen started here; onActivityResult tells
				// them apart by the result intent's action.
				startActivityForResult(intent, 0);
			}
		});

		// Initial visibility follows the cached motionStatus together with the two region flags.
		if (motionStatus
				&& AppConfig.motionRegionsEnabled && supportMotionRegions) {
			motionRegionRow.setVisibility(View.VISIBLE);
		} else {
			motionRegionRow.setVisibility(View.GONE);
		}

		offAtText = (TextView) findViewById(R.id.alerts_tv_off_at);
		offAtRow = findViewById(R.id.alerts_ll_alerts_off_at);
		offAtRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(offAtRow.isSelected()){
					showFailureDialog();
					return;
				}
				IPCamApplication.getTracker().logEvent("1_Settings_AlertSchedule");
				Intent intent = new Intent(CameraSettingAlertsActivity.this, CameraSettingScheduleActivity.class);
				intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
				intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleAlerts");
				intent.putExtra("com.talmera.aws.ScheduleList", schedules);
				startActivityForResult(intent, 0);
			}
		});
		// The initial off-at state ignores the face switch, unlike the toggling code;
		// applyAlertsState at the end of setupViews recomputes it including face.
		offAtRow.setEnabled((motionSwitch.isChecked() || soundSwitch.isChecked()) && PeerManager.isConnected(cameraInfo.getSrcId()) ? true : false);

		findViewById(R.id.alerts_ll_email).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(findViewById(R.id.alerts_ll_email).isSelected()){
					showFailureDialog();
				}else{
					Intent intent = new Intent(CameraSettingAlertsActivity.this, CameraSettingAlertsEmailActivity.class);
					intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
					intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
					// Started without a result, so changes made on the email screen do not update
					// emailStatus here.
					startActivity(intent);
				}
			}
		});
		// PrivarexSMB hides both the schedule and email rows; ChinaMobile and HemuPro hide only
		// the email row.
		if (AppConfig.appMode == AppMode.PrivarexSMB) {
			findViewById(R.id.alerts_ll_alerts_off_at).setVisibility(View.GONE);
			findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);
		} else if (AppConfig.appMode == AppMode.ChinaMobile) {
			findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);
		}
		
		if (AppConfig.appMode == AppMode.HemuPro) {
			findViewById(R.id.alerts_ll_email).setVisibility(View.GONE);
		}
		// Final pass that sets enabled and selected states from the connection and camera status,
		// replacing the offAtRow value set above.
		applyAlertsState(PeerManager.isConnected(cameraInfo.getSrcId()));
	}

	@Override
	public void onResume() {
		// The date format is rebuilt on each resume and set to the camera's time zone, so schedule
		// summaries follow the camera's clock and not the phone's.
		dateFormat = DeviceUtils.getDateFormat(this);
		dateFormat.setTimeZone(cameraInfo.resolveTimeZone(getApplicationContext()));
		// Needs offAtText, which setupViews binds in onCreate, and runs before super.onResume.
		updateScheduleText(schedules);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		PeerManager.removeListener(cameraListener);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK and non-null data is handled; a cancelled child
		// screen leaves every cached value as it was.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String action = data.getAction();
			if ("com.talmera.aws.ResultActionAlertsSchedule".equalsIgnoreCase(action)) {
				schedules = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
				updateScheduleText(schedules);
			}

			if ("com.talmera.aws.ResultActionMotionRegion".equalsIgnoreCase(action)) {
				// Replaced as a whole; becomes null if the returned intent lacks the list.
				motionRegions = data.getParcelableArrayListExtra("com.talmera.aws.MotionRegionList");
			}
			
			if ("com.talmera.aws.ResultActionCameraSound".equalsIgnoreCase(action)) {
				cameraSoundInfo = data.getParcelableExtra("com.talmera.aws.CameraSoundInfo");
				// If the sound screen enabled sound and the cached soundStatus was false, the
				// switch is checked and setting 28 is sent now. If it was already true, only the
				// switch is updated.
				if (cameraSoundInfo.isSoundOn()) {
					if (soundStatus) {
						soundSwitch.setChecked(true, false);
					} else {
						soundSwitch.setChecked(true, false);
						sendSetting(28,
								true);
					}
				} else {
					// Sound is off in this branch, so the expression is always false and the
					// switch ends unchecked without notifying.
					soundSwitch.setChecked(cameraSoundInfo.isSoundOn()
							&& soundStatus, false);
				}
				// The sound screen returns mute schedules under the same ScheduleList key used for
				// alert schedules; here they go to muteSchedules.
				muteSchedules = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
			}
			
		}
	}

	/**
	 * Back delivers the cached statuses, schedules, regions and sound info to the caller before
	 * finishing. The title click finishes without setting a result.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult();
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Packs the cached values, not the switch positions. A switch whose command reply has not come
	 * back yet is returned with its old status.
	 */
	final void returnResult() {
		Intent intent = new Intent();
		intent.setAction("com.talmera.aws.ResultActionAlerts");
		intent.putExtra("com.talmera.aws.AlertsMotionStatus", motionStatus);
		intent.putExtra("com.talmera.aws.AlertsSoundStatus", soundStatus);
		intent.putExtra("com.talmera.aws.AlertsFaceStatus", faceStatus);
		intent.putExtra("com.talmera.aws.AlertsEmailStatus", emailStatus);
		intent.putExtra("com.talmera.aws.ScheduleList", schedules);
		intent.putExtra("com.talmera.aws.MotionRegionList", motionRegions);
		intent.putExtra("com.talmera.aws.muteScheduleList", muteSchedules);
		intent.putExtra("com.talmera.aws.CameraSoundInfo", cameraSoundInfo);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Only the first non-null schedule is summarized. When the list holds more, the count of the
	 * others is appended: with 3 entries the text shows the first summary plus 2. A null or
	 * all-null list shows "none".
	 */
	private void updateScheduleText(ArrayList<ScheduleInfo> scheduleList) {
		boolean hasAlertSchedule = false;
		if(scheduleList != null){
			for (ScheduleInfo schedule : scheduleList) {
				if (schedule != null) {
					// size counts null entries too: for a list [null, A, B], A's summary is shown
					// with 2 others.
					int size = scheduleList.size();
					if (size > 1) {
						offAtText.setText(String.format(getString(R.string.setting_schedule_epitomize2),
								schedule.getSummary(false), size - 1));
					} else {
						offAtText.setText(schedule.getSummary(false));
					}
					hasAlertSchedule = true;
					break;
				}
			}
		}
		if (!hasAlertSchedule) {
			offAtText.setText(getString(R.string.setting_schedule_repeat_none));
		}
	}

	private void queryEmailStatus() {
		UPNSManager.queryAllEmailEnabled(cameraInfo.getSrcId(), new ResultCallback() {
			@Override
			public void onResult(int resultCode, Object result) {
				// Stops a late reply from touching the views of an activity that is closing.
				if (isFinishing()) {
					return;
				}

				// The user already changed the setting; ignore the stale query result
				if (requestPending) {
					return;
				}
				// Any nonzero code, or a result whose string form is not "true" ignoring case,
				// counts as disabled. A null result becomes "null" and so false.
				if (resultCode == 0 && Boolean.parseBoolean(String.valueOf(result))) {
					emailStatus = true;
				} else {
					emailStatus = false;
				}
				setSwitchChecked(emailSwitch, emailStatus, false);
			}
		});
	}

	private void setEmailAlert(final boolean enabled) {
		showProgress();
		// Set before sending, so a query reply that arrives afterwards is ignored.
		requestPending = true;

		UPNSManager.enableAllEmail(cameraInfo.getSrcId(), enabled, new ResultCallback() {
			@Override
			public void onResult(int resultCode, Object result) {
				// Unlike the sendSetting listeners, this reply is not matched against the camera
				// id.
				dismissProgress();
				// On failure the cached status and the switch are set to the opposite of the
				// requested value, and the switch is updated without re-triggering the listener.
				if (resultCode != 0) {
					emailStatus = !enabled;
					setSwitchChecked(emailSwitch, emailStatus, false);
					DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);
				} else {
					emailStatus = enabled;
					setSwitchChecked(emailSwitch, emailStatus, false);
				}
				requestPending = true;
			}
		});
	}

	/**
	 * With notify false, the shared listener is detached around setChecked so the change sends no
	 * command, and it is attached again afterwards. A null switch is ignored.
	 */
	final void setSwitchChecked(SettingsSwitch ss, boolean checked, boolean notify) {
		if (null != ss) {
			if (notify) {
				ss.setChecked(checked);
			} else {
				ss.setOnCheckedChangeListener(null);
				ss.setChecked(checked);
				ss.setOnCheckedChangeListener(switchListener);
			}
		}
	}

	private void showProgress() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
		// The dialog is made non-cancelable, so it can only be closed by dismissProgress when a
		// matching result arrives.
		progressDialog.setCancelable(false);
		// The large loading animation replaces the default spinner after the dialog is already
		// showing.
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		// Any exception from dismiss is printed and swallowed; in that case progressDialog keeps
		// its reference.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sends a camera setting (command group 1793) and rolls the UI back on failure
	private void sendSetting(final int settingId, final Object value) {
		showProgress();
		// usePurchaseApi picks the transport. Both branches filter replies by camera id, command
		// 1793 and the setting id, then apply the same success and rollback rules.
		if (AppConfig.usePurchaseApi) {
			PurchaseManager.sendCommand(cameraInfo.getSrcId(), settingId, value, new PurchaseListener() {
				@Override
				public void onResult(String srcId, int mainCmdId, int subCmdId, Object tag, int resultCode) {
					// Replies for another camera or setting are ignored and leave the progress
					// dialog open.
					if (cameraInfo.getSrcId().equalsIgnoreCase(srcId) && mainCmdId == 1793
							&& subCmdId == settingId) {
						dismissProgress();
						if (resultCode == 0) {
							// Settings 2, 28 and 66 map to motionStatus, soundStatus and
							// faceStatus; any other id only dismisses the progress dialog. value
							// must be a Boolean or the cast throws.
							if (settingId == 2) {
								motionStatus = (Boolean) value;
							} else if (settingId == 28) {
								soundStatus = (Boolean) value;
							}
							else if (settingId == 66) {
								faceStatus = (Boolean) value;
							}
						} else {
							DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);
							if (settingId == 2) {
								// Reverts to the opposite of value: a failed attempt to turn
								// motion on (value true) unchecks the switch. The schedule row and
								// region row are then recomputed from the reverted switches.
								setSwitchChecked(motionSwitch, !(Boolean) value, false);

								offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() || faceSwitch.isChecked() ? true : false);

								if (motionSwitch.isChecked() && AppConfig.motionRegionSupported) {
									motionRegionRow.setVisibility(AppConfig.motionRegionsEnabled && supportMotionRegions ? View.VISIBLE : View.GONE);
								} else {
									motionRegionRow.setVisibility(View.GONE);
								}
							} else if (settingId == 28) {
								setSwitchChecked(soundSwitch, !(Boolean) value, false);

								offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() 
										|| faceSwitch.isChecked()? true : false);
							} else if (settingId == 66) {
								// Here the schedule row is computed before the face switch is
								// reverted, so it still counts face in its attempted position.
								offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() 
										|| faceSwitch.isChecked());
								setSwitchChecked(faceSwitch, !(Boolean)value, false);
							}
						}
					}
				}
			});
		} else {
			// The XMPP path wraps the value in an XmppValueMessage with command 1793 and settingId
			// as its sub-command.
			XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, settingId, value),
					new XmppResultListener() {
						@Override
						public void onResult(String srcId, XmppMessage msg, XmppResponse response) {
							if (cameraInfo.getSrcId().equalsIgnoreCase(srcId)
									&& response.getCommand() == 1793 && response.getSubCommand() == settingId) {
								dismissProgress();
								if (response.getResultCode() == 0) {
									if (settingId == 2) {
										motionStatus = (Boolean) value;
									} else if (settingId == 28) {
										soundStatus = (Boolean) value;
									}
									else if (settingId == 66) {
										faceStatus = (Boolean) value;
									}
								} else {
									DeviceUtils.showToast(CameraSettingAlertsActivity.this, R.string.setting_failed);

									if (settingId == 2) {
										setSwitchChecked(motionSwitch, !(Boolean) value, false);

										offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() 
												|| faceSwitch.isChecked() ? true : false);

										if (motionSwitch.isChecked() && AppConfig.motionRegionSupported) {
											motionRegionRow.setVisibility(AppConfig.motionRegionsEnabled && supportMotionRegions ? View.VISIBLE
													: View.GONE);
										} else {
											motionRegionRow.setVisibility(View.GONE);
										}
									} else if (settingId == 28) {
										setSwitchChecked(soundSwitch, !(Boolean) value, false);

										offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() 
												|| faceSwitch.isChecked() ? true : false);
									} else if (settingId == 66) {
										offAtRow.setEnabled(motionSwitch.isChecked() || soundSwitch.isChecked() 
												|| faceSwitch.isChecked());
										setSwitchChecked(faceSwitch, !(Boolean)value, false);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * The rows are usable when the device is connected and the camera reports online, or whenever
	 * the camera is subscribed. The off-at row additionally needs at least one detection switch
	 * on.
	 */
	final void applyAlertsState(boolean statusKnown) {
		// For example, not connected but subscribed gives true; connected and online but
		// unsubscribed gives true; connected, offline and unsubscribed gives false.
		boolean enabled = (statusKnown && cameraInfo.isStatusOnline()) || cameraInfo.isSubscribed();
		setViewEnabled(motionSwitch, enabled);
		setViewEnabled(soundSwitch, enabled);
		setViewEnabled(faceSwitch, enabled);
		setViewEnabled(findViewById(R.id.alerts_ll_motion_detection), enabled);
		setViewEnabled(findViewById(R.id.alerts_ll_sound_detection), enabled);
		// With all three switches off the row is passed false, which setViewEnabled may still turn
		// into enabled but selected.
		setViewEnabled(offAtRow,
				(motionSwitch.isChecked() 
						|| soundSwitch.isChecked() 
						|| faceSwitch.isChecked()) 
				? enabled : false);
	}

	// A disabled view may stay clickable but marked as selected, so taps show the failure dialog
	private void setViewEnabled(View v, boolean enabled) {
		if (enabled) {
			v.setEnabled(true);
			v.setSelected(false);
		} else if (AppConfig.offAtEditable && !cameraInfo.hasPendingUpdate()) {
			v.setEnabled(true);
			v.setSelected(true);
		} else {
			v.setEnabled(false);
			v.setSelected(false);
		}
	}

	/**
	 * Camera events are funneled through this handler so that applyAlertsState runs on the main
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only one handled here; the postDelayed revert runnables from
			// switchListener run on this handler too.
			if (msg.what == 1) {
				applyAlertsState(PeerManager.isConnected(cameraInfo.getSrcId()));
			}
		}
	};

	private EventCallback cameraListener = new EventCallback() {
		@Override
		public void onError(String srcId) {
			// srcId is not checked, so an error or completion for any camera refreshes this
			// screen.
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onComplete(String srcId) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onResult(EventType eventType, Object result) {
			// Only CameraMessage events carrying command 1816 are handled, and the cast below
			// assumes that command always arrives as an XmppValueMessage.
			if (eventType == EventType.CameraMessage && result instanceof XmppMessage) {
				XmppMessage msg = (XmppMessage) result;
				if (msg.getCommand() == 1816) {
					XmppValueMessage msg2 = (XmppValueMessage) msg;
					if (cameraInfo.getSrcId().equalsIgnoreCase(msg2.getSrcId())) {
						// Message 1816 carries the device status as its value. -1 is ignored; any
						// other value updates cameraInfo and refreshes the enabled state. A
						// non-numeric value makes parseInt throw.
						int status = Integer.parseInt(String.valueOf(msg2.getValue()));
						if (status != -1) {
							cameraInfo.setDeviceStatus(status);
							// Called directly from this callback rather than posted through
							// handler.
							applyAlertsState(PeerManager.isConnected(cameraInfo.getSrcId()));
						}
					}
				}
			}
		}

		@Override
		public void onNotify(String srcId, int what, Object value) {
		}
	};
	
	/**
	 * Any open dialog is dismissed first, so at most one alertDialog is shown at a time.
	 */
	final void showFailureDialog() {
		if(alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		// The button clears alertDialog, but a back-key cancel does not; the next dialog call then
		// dismisses that stale reference first.
		alertDialog = DialogBuilder
				.newBuilder(this)
				.setTitle(getResources().getString(R.string.hmm))
				.setMessage(R.string.setting_operation_failed)
				.setPositiveButton(getResources().getString(R.string.setting_face_got_it),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								alertDialog = null;
							}
						}).create();
		alertDialog.setCancelable(true);
		alertDialog.show();
	}
	
	
	final void showSoundDialog() {
		if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = DialogBuilder
                .newBuilder(this)
                .setTitle(AppConfig.appMode.getAppName(getApplicationContext()))
                .setMessage(getString(R.string.setting_camera_sound_offtip1))
                .setPositiveButton(getResources().getString(R.string.setting_camera_sound),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the sound screen with the mute schedule type and lists;
                                // its result comes back in onActivityResult under the camera-sound
                                // action.
                                Intent intent = new Intent(CameraSettingAlertsActivity.this,
                                        CameraSettingSoundActivity.class);
                                intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
                                intent.putExtra("com.talmera.aws.ScheduleType",
                                        "com.talmera.aws.ScheduleMute");
                                intent.putExtra("com.talmera.aws.CameraSoundInfo",
                                        cameraSoundInfo);
                                intent.putExtra("com.talmera.aws.ScheduleList", muteSchedules);
                                startActivityForResult(intent, 0);
                                dialog.dismiss();
                                alertDialog = null;
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                alertDialog = null;
                                // Unchecks without notifying, so no setting 28 is sent; the switch
                                // was on only because the user just turned it on.
                                soundSwitch.setChecked(false, false);
                            }
                        }).create();
        if(alertDialog != null){
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
	}
	final void showServiceDialog() {
		if(alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = DialogBuilder
				.newBuilder(this)
				.setTitle(getResources().getString(R.string.uh_oh))
				.setMessage(
						getString(R.string.notification_need_service,
								DeviceUtils.getAppName(getApplicationContext())))
				.setNegativeButton(getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								alertDialog = null;
								// Both buttons reset the face switch without notifying, because no
								// face command was sent.
								setSwitchChecked(faceSwitch, false, false);
							}
						})
						.setPositiveButton(getResources().getString(R.string.upgrade),
						
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int arg1) {
								di.dismiss();
								alertDialog = null;
								setSwitchChecked(faceSwitch, false, false);
								// DVRPlanActivity is the default target. Privarex mode uses
								// PrivarexServiceActivity; otherwise useHemuDvrPlan selects
								// HemuDVRPlanPurchaseActivity.
								Intent intent = new Intent(CameraSettingAlertsActivity.this, DVRPlanActivity.class);
								if (AppConfig.appMode == AppMode.Privarex) {
									intent.setClass(CameraSettingAlertsActivity.this, PrivarexServiceActivity.class);
								} else if (AppConfig.useHemuDvrPlan) {
									intent.setClass(CameraSettingAlertsActivity.this, HemuDVRPlanPurchaseActivity.class);
								}
								intent.putExtra("com.talmera.aws.src", cameraInfo.getSrcId());
								intent.putExtra("com.talmera.aws.did", cameraInfo.getDid());
								// Request code 0 again. onActivityResult acts only on its three
								// known actions, so a purchase screen's result changes nothing
								// here unless it carries one of them.
								startActivityForResult(intent, 0);
							}
						}).create();
		if(alertDialog != null){
			alertDialog.setCancelable(true);
			alertDialog.show();
		}
	}
}
