/*
 * Shows and edits the list of schedules of one camera, for the schedule type and list passed in by
 * the calling screen, and returns the edited list as the activity result. Edits come back through
 * onActivityResult or from the selection and delete controls. Each edit builds a new list and
 * hands it to pushSchedules, which sends it over the purchase API or XMPP, depending on AppConfig.
 * scheduleList is the one shared working list. saveSchedules replaces its contents in place,
 * stores it in preferences, and refreshes the titles and the adapter. In local mode that save does
 * not happen inside pushSchedules; a progress dialog is shown instead.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.privarex.purchase.PurchaseManager;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingAutoTurnScheduleActivity extends ForegroundAwareActivity {
    /**
     * Looked up by the source id from the intent; in HemuPro mode the shared cameras are searched
     * when the owned ones give no match.
     */
    CameraInfo cameraInfo;
    /**
     * Working list read by the adapter and returned by sendResult; saveSchedules changes its
     * contents but keeps the same list object.
     */
    ArrayList<ScheduleInfo> scheduleList;
    /**
     * 用于记录上一次的值
     */
    ArrayList<ScheduleInfo> previousScheduleList;

    /**
     * Schedule类型
     */
    String scheduleType = "com.talmera.aws.ScheduleCameraTurnOnOff";

	private DateFormat timeFormat;
	/**
	 * Created at field initialisation, so it exists before onCreate assigns scheduleList.
	 */
	ScheduleAdapter scheduleAdapter = new ScheduleAdapter(this);

	TextView titleView;

	private ProgressDialog progressDialog;

	/**
	 * Index of the item being edited; -1 or any out-of-range value makes onActivityResult append a
	 * returned schedule instead of replacing one.
	 */
	int selectedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices that are not phones are held in landscape, phones in portrait.
		if (!DeviceUtils.isPhone(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.camera_setting_auto_turn_schedule_on_off_list);
		String srcId = getIntent().getStringExtra("com.talmera.aws.src");
		cameraInfo = CameraManager.getInstance().findCameraById(srcId);
		if (cameraInfo == null) {
			if (AppConfig.appMode == AppMode.HemuPro){
				cameraInfo = CameraManager.getInstance().findSharedCameraById(srcId);
			}
		}
		scheduleList = getIntent().getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
		// Replaces the field default; if the extra is absent this becomes null, and every
		// equalsIgnoreCase test below is then false (unknown type: no titles set, empty result
		// action, request code -1).
		scheduleType = getIntent().getStringExtra("com.talmera.aws.ScheduleType");
		timeFormat = DeviceUtils.getTimeFormat(this);
		initViews();
	}
	
	View normalTopBar;
	View deleteStateTopBar;
	View addLayout;
	private void initViews() {
		normalTopBar = findViewById(R.id.schedule_auto_turn_rl_top_bar);
		TextView backLogo = (TextView)findViewById(R.id.schedule_auto_turn_tv_back_logo);
		
		backLogo.setOnClickListener(new CameraSettingAutoTurnScheduleActivity$BackClickListener(this));
		
		deleteStateTopBar = findViewById(R.id.schedule_auto_turn_rl_delete_state_top_bar);
		titleView = (TextView)findViewById(R.id.schedule_auto_turn_tv_back_delete_state_logo);
		selectedIcon = (ImageView)findViewById(R.id.schedule_auto_turn_iv_selected);
		
		titleView.setOnClickListener(new CameraSettingAutoTurnScheduleActivity$SelectionTitleClickListener(this));
		
		// Needs scheduleList non-null, because updateTitles calls size() on it.
		updateTitles(scheduleList);
		
		findViewById(R.id.schedule_auto_turn_delete_state_rl_delete).setOnClickListener(new CameraSettingAutoTurnScheduleActivity$DeleteClickListener(this));
		
		
		ListView scheduleListView = (ListView)findViewById(R.id.schedule_auto_turn_lv_schedule_list);
		// The add button is a list footer, so it scrolls below the last schedule; it is added
		// before setAdapter, which older ListView versions require.
		View addBtn = LayoutInflater.from(CameraSettingAutoTurnScheduleActivity.this).inflate(R.layout.camera_setting_auto_turn_schedule_btn_add, null);
		scheduleListView.addFooterView(addBtn);
		scheduleListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		
		addLayout = (LinearLayout)addBtn.findViewById(R.id.ll_add_time_schedule);
		addLayout.setOnClickListener(new CameraSettingAutoTurnScheduleActivity$AddScheduleClickListener(this));
		scheduleListView.setAdapter(scheduleAdapter);
		scheduleListView.setOnItemClickListener(new CameraSettingAutoTurnScheduleActivity$ScheduleItemClickListener(this));
		
		scheduleListView.setOnItemLongClickListener(new CameraSettingAutoTurnScheduleActivity$ScheduleItemLongClickListener(this));
	}
	
	/**
	 * Picks the header and tip text from three inputs: the schedule type, whether the list is
	 * empty, and whether any entry is enabled. For example, an Alerts list of two disabled entries
	 * gets the disabled-items tip. Types other than Alerts and TurnOnOff leave both texts
	 * unchanged.
	 */
	final void updateTitles(ArrayList<ScheduleInfo> scheduleInfos) {
		boolean hasEnabledSchedules = false;
		TextView schedule_auto_turn_tv_tips = (TextView) findViewById(R.id.schedule_auto_turn_tv_tips);
		TextView schedule_auto_turn_tv_back_logo = (TextView) findViewById(R.id.schedule_auto_turn_tv_back_logo);
		// Stops at the first enabled entry; an empty list leaves the flag false.
		for (int i = 0; i < scheduleInfos.size(); i++) {
			if (scheduleInfos.get(i).isEnabled()) {
				hasEnabledSchedules = true;
				break;
			}
		}

		if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {
			schedule_auto_turn_tv_back_logo.setText(getString(R.string.notification_stop_schedule_title));
			if (scheduleInfos.size() > 0) {
				if (hasEnabledSchedules) {
					schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_has_items));
				} else {
					schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
				}
			} else {
				schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_without_items));
			}
		} else if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {
			schedule_auto_turn_tv_back_logo.setText(getString(R.string.setting_schedule_auto_turn_on_off_schedule));
			if (scheduleInfos.size() > 0) {
				if (hasEnabledSchedules) {
					schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_has_items));
				} else {
					schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
				}
			} else {
				schedule_auto_turn_tv_tips.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_without_items));
			}
		}
	}
	

	boolean deleteMode = false;
	
	int selectedCount = 0; 

	@Override
	public void onBackPressed() {
		sendResult();
		super.onBackPressed();
	}
	
	/**
	 * Maps the schedule type to a result action; an unmatched type leaves the action as an empty
	 * string, but the list is still attached.
	 */
	final void sendResult()
	{
		Intent intent = new Intent();
		String action = "";
		if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {
			action = "com.talmera.aws.ResultActionCameraOnSchedule";
		} else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {
			action = "com.talmera.aws.ResultActionAlertsSchedule";
		} else if( "com.talmera.aws.ScheduleMute".equalsIgnoreCase(scheduleType)){
			action = "com.talmera.aws.ResultActionMuteSchedule";
		} else if("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)){
			action = "com.talmera.aws.ResultActionCloudRecording";
		}
		intent.setAction(action);
		intent.putExtra("com.talmera.aws.ScheduleList", scheduleList);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Request code sent with the list and given to the result listeners; -1 for an unmatched type.
	 */
	private int getRequestCode() {
		if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {
			return 26;
		} else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {
			return 35;
		} else if("com.talmera.aws.ScheduleMute".equalsIgnoreCase(scheduleType)){
			return 55;
		}else if("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)){
			return 65;
		}
		return -1;
	}

	private boolean pendingFlag = false;
	/**
	 * 发送新的计划列表
	 */
	final void pushSchedules(final ArrayList<ScheduleInfo> newSchedules) {
		// Local mode only shows progress and leaves scheduleList untouched here; in any other mode
		// the list is saved and shown at once, before the send completes.
		if (AppConfig.isLocalMode) {
			showProgress();
		}else{
			saveSchedules(newSchedules);
		}
		final int requestCode = getRequestCode();

		if (AppConfig.usePurchaseApi) {
			PurchaseManager.sendCommand(cameraInfo.getSrcId(), requestCode, newSchedules,
					new CameraSettingAutoTurnScheduleActivity$PurchasePushResultListener(this, requestCode, newSchedules));
		} else {
			XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, requestCode, newSchedules),
					new CameraSettingAutoTurnScheduleActivity$XmppPushResultListener(this, requestCode, newSchedules));
		}
	}

	/**
	 * 本地保存计划列表，并记录上一次的值
	 */
	final void saveSchedules(final ArrayList<ScheduleInfo> newSchedules) {
		// A null list changes nothing: no save, no UI refresh.
		if(newSchedules != null){
			// ArrayList.clone is shallow, so the previous list shares its ScheduleInfo objects
			// with the new contents.
			previousScheduleList = (ArrayList<ScheduleInfo>)scheduleList.clone();
			// Clearing and refilling keeps the same list object, which the adapter and sendResult
			// read.
			scheduleList.clear();
			scheduleList.addAll(newSchedules);
			// The key is the camera's source id joined to a fixed suffix; a non-empty list is
			// stored as its toString text and an empty list as "".
			PreferenceStore pse = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
			if (scheduleList.size() > 0) {
				pse.putString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", scheduleList.toString()).apply();
			} else {
				pse.putString(cameraInfo.getSrcId() + "com.talmera.aws.ScheduleListString", "").apply();
			}
			// Saving ends any selection: every selected flag and the selected count are reset
			// before the adapter redraws.
			for (int i = 0; i < scheduleList.size(); i++) {
				scheduleList.get(i).setSelected(false);
			}
			updateTitles(scheduleList);
			selectedCount = 0;
			scheduleAdapter.notifyDataSetChanged();
		}
	}

	private void showProgress(){
		// The first call creates a non-cancelable dialog; later calls re-show it, and
		// dismissProgress nulls it so the next call creates a new one.
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(CameraSettingAutoTurnScheduleActivity.this, null, CameraSettingAutoTurnScheduleActivity.this.getString(R.string.connecting_message), true, true);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		}else{
			progressDialog.show();
		}
	}
	
	final void dismissProgress() {
		// An exception from dismiss is printed and not rethrown.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 0 are handled; others are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String action = data.getAction();
				
				if(!TextUtils.isEmpty(action)){
					// A remove result deletes the entry at selectedPosition from a copy and pushes
					// the copy; an out-of-range position does nothing.
					if(action.equalsIgnoreCase("com.talmera.aws.ResultActionScheduleRemove")){
						if (selectedPosition < 0 || selectedPosition >= scheduleList.size()) {
							return;
						}
						// The copy leaves scheduleList unchanged until saveSchedules replaces its
						// contents.
						final ArrayList<ScheduleInfo> schedules = (ArrayList<ScheduleInfo>) scheduleList.clone();
						schedules.remove(selectedPosition);
						pushSchedules(schedules);
						return;
					}
				}

				ScheduleInfo schedule = data.getParcelableExtra("com.talmera.aws.ScheduleInfo");
				ArrayList<ScheduleInfo> tempScheduleList = data.getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
				// A single returned schedule takes precedence over a returned list. Example with
				// three entries: selectedPosition 1 replaces index 1 and keeps the size at three,
				// while -1 appends the schedule as a fourth entry.
				if (schedule != null) {
					final ArrayList<ScheduleInfo> schedules = (ArrayList<ScheduleInfo>) scheduleList.clone();
					if (selectedPosition >= 0 && selectedPosition < scheduleList.size()) {
						schedules.remove(selectedPosition);
						schedules.add(selectedPosition, schedule);
					} else {
						schedules.add(schedule);
					}
					pushSchedules(schedules);
					// The titles follow the new list at once, even in local mode, where
					// scheduleList itself has not changed yet.
					updateTitles(schedules);
				} else if (tempScheduleList != null) {
					pushSchedules(tempScheduleList);
					updateTitles(tempScheduleList);
				}
			}
		}
	}
	
	
	private ImageView selectedIcon;
	
	AlertDialog selectDialog;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In delete mode, Back leaves delete mode instead of closing, and returning true stops
		// onBackPressed, so no result is set. A repeat count of 0 means only the first press of a
		// held key counts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(deleteMode){
				for(int i = 0; i < scheduleList.size(); i++){
					scheduleList.get(i).setSelected(false);
				}
				normalTopBar.setVisibility(View.VISIBLE);
				deleteStateTopBar.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				deleteMode = false;
				
				selectedCount = 0;
				scheduleAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void showSelectDialog() {
		// The themed Builder constructor needs API level 11, so older versions use the default
		// theme.
		if (Build.VERSION.SDK_INT < 11) {
			selectDialog = new AlertDialog.Builder(this).create();
		} else {
			selectDialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
		}
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View v = inflater.inflate(R.layout.camera_setting_select_unselect_dialog, null);

		// The custom view is set after show(), so the layout the dialog installs when it is first
		// shown does not replace it.
		selectDialog.show();
		selectDialog.setContentView(v);
		selectDialog.setCanceledOnTouchOutside(true);
		android.util.DisplayMetrics metric = new android.util.DisplayMetrics();
		selectDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		WindowManager.LayoutParams wl = selectDialog.getWindow().getAttributes();
		wl.x = 0;
		// 48dp below the top, rounded to pixels: at density 2.0, 48 × 2.0 + 0.5 = 96.5, which
		// truncates to 96.
		wl.y = (int) ((48) * metric.density + 0.5f);
		selectDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		selectDialog.getWindow().setAttributes(wl);

		//全选
		v.findViewById(R.id.camera_setting_select_unselect_dialog_tv_select).setOnClickListener(new CameraSettingAutoTurnScheduleActivity$SelectAllClickListener(this));

		//全不选
		v.findViewById(R.id.camera_setting_select_unselect_dialog_tv_unselect).setOnClickListener(new CameraSettingAutoTurnScheduleActivity$UnselectAllClickListener(this));
	}
}
