/*
 * Shows the locations tied to one camera and lets the user add or remove them. onCreate reads the
 * camera id, schedule type, status list and address from the launching intent. It then splits the
 * status list into this device's own entry, whose address fills the "my location" row, and the
 * online entries of other devices, which feed the list adapter. A long press selects an entry and
 * shows the delete bar, and confirming deletion disables that entry through PurchaseManager on a
 * background task. Adding a location opens the choose-location screen, and whatever address is
 * current is handed back as this activity's result on exit.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.data.LBSStatusInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

public class CameraSettingManageLocationActivity extends Activity {
	String cameraId;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the launching intent lacks it.
	 */
	String scheduleType = "com.talmera.aws.ScheduleCameraTurnOnOff";
	private ListView locationListView;
	LocationListAdapter locationAdapter;
	ArrayList<LBSStatusInfo> lbsStatusList = new ArrayList<LBSStatusInfo>();
	private View myLocationView;
	private TextView myLocationText;
	private View otherLocationsView;
	private View addLocationLayout;
	private View addLocationButton;
	private ProgressDialog progressDialog;
	private LBSStatusInfo deviceLbsInfo;
	private String address;
	/**
	 * Index into lbsStatusList of the long-pressed entry; -1 means nothing is selected, and the
	 * back key and delete dialog both test it.
	 */
	int selectedPosition = -1;
	View deleteLayout;
	/**
	 * Created with the activity, so posted runnables run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_setting_manage_location);
		// Non-phone devices are locked to one fixed orientation and phones to another.
		if (!DeviceUtils.isPhone(this)) {
			this.setRequestedOrientation(6);
		} else {
			this.setRequestedOrientation(1);
		}
		Intent intent = getIntent();
		if (intent != null) {
			cameraId = intent.getStringExtra("com.talmera.aws.src");
			scheduleType = intent.getStringExtra("com.talmera.aws.ScheduleType");
			lbsStatusList = intent.getParcelableArrayListExtra("com.talmera.aws.LBSStatusList");
			address = intent.getStringExtra("address");
		}

		String mac = InstallationId.getMacAddress(this);
		Logger.info("Geofence Detection", "Manage onCreate1: mAllClientLBSInfos.size()=" + lbsStatusList.size());
		// Entries are removed while iterating, so i is stepped back after each removal to avoid
		// skipping the element that shifts into slot i. For example, with entries [A, B] and A
		// removed, i returns to 0 so B is still checked.
		for (int i = 0; i < lbsStatusList.size(); i++) {
			LBSStatusInfo info = lbsStatusList.get(i);
			if (info != null) {
				Logger.info("Geofence Detection", "Manage onCreate: i=" + i + ", mac=" + mac + ", info.getClientDevId()=" + info.getStatus() + ", info.getEnable()=" + info.isOnline());
				// An entry whose status field matches this device's MAC, ignoring case, is kept
				// aside as deviceLbsInfo instead of being listed. Of the remaining entries,
				// offline ones are dropped and null ones stay in the list.
				if (info.getStatus().equalsIgnoreCase(mac))
				{
					deviceLbsInfo = info;
					lbsStatusList.remove(i);
					i--;
				} else if (!info.isOnline()) {
					lbsStatusList.remove(i);
					i--;
				}
			} else {
				Logger.info("Geofence Detection", "Manage onCreate: i=" + i + ", info is null !!!");
			}
		}
		Logger.info("Geofence Detection", "Manage onCreate2: mAllClientLBSInfos.size()=" + lbsStatusList.size());
		initViews();
	}

	private void initViews() {
		findViewById(R.id.location_tv_back_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish so the caller receives the current address.
				returnResult();
				finish();
			}
		});
		deleteLayout = findViewById(R.id.manage_location_delete);
		deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteConfirmDialog();
			}
		});
		myLocationView = findViewById(R.id.my_location);
		myLocationText = (TextView) findViewById(R.id.tv_location);
		locationListView = (ListView) findViewById(R.id.location_list);
		locationListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Logger.info("Geofence Detection", "onItemLongClick: position=" + position);
				deleteLayout.setVisibility(View.VISIBLE);
				// The position is stored before the adapter refresh so getView can see the new
				// selection.
				selectedPosition = position;
				locationAdapter.notifyDataSetChanged();
				return true;
			}
		});
		addLocationLayout = findViewById(R.id.ll_add_location);
		addLocationButton = findViewById(R.id.add_location);
		addLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkPlayServices()) {
					Intent intent = new Intent();
					intent.putExtra("com.talmera.aws.src", cameraId);
					intent.putExtra("com.talmera.aws.ScheduleType", scheduleType);
					intent.setClass(CameraSettingManageLocationActivity.this, CameraSettingChooseLocationActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		if (deviceLbsInfo != null) {
			Logger.info("Geofence Detection", "Manage initView: enable=" + deviceLbsInfo.isOnline() + ", mAddress=" + address);
		}

		// The "my location" row appears only when this device has an online entry and a non-empty
		// address.
		if (deviceLbsInfo == null || !deviceLbsInfo.isOnline() || TextUtils.isEmpty(address)) {
			myLocationView.setVisibility(View.GONE);
		} else {
			myLocationView.setVisibility(View.VISIBLE);
			myLocationText.setText(address);
		}
		otherLocationsView = findViewById(R.id.other_locations);
		if (lbsStatusList == null || lbsStatusList.size() == 0) {
			otherLocationsView.setVisibility(View.GONE);
		}
		locationAdapter = new LocationListAdapter(this);
		locationListView.setAdapter(locationAdapter);
		locationAdapter.notifyDataSetChanged();
	}

	final void showDeleteConfirmDialog() {
		AlertDialog deleteConfirmDialog = DialogBuilder.newBuilder(this)
				.setTitle(getResources().getString(R.string.btn_delete))
				.setMessage(getResources().getString(R.string.delete_clip_confirm))
				.setPositiveButton(getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The index is re-checked here because the list may have changed since the
						// long press.
						if (selectedPosition >= 0 && selectedPosition < lbsStatusList.size()) {
							deleteSelectedLocation();
						}
						deleteLayout.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						deleteLayout.setVisibility(View.GONE);
						dialog.dismiss();
					}
				}).create();
		// Making the dialog non-cancelable forces a choice, so the delete bar is always hidden by
		// one of the two buttons.
		deleteConfirmDialog.setCancelable(false);
		deleteConfirmDialog.show();
	}

	final void deleteSelectedLocation() {
		showProgress();
		// The entry is captured as final here because the background task reads it after this
		// method returns.
		final LBSStatusInfo info = lbsStatusList.get(selectedPosition);
		if (info != null) {
			BackgroundTask deleteLBSStatusTask = new BackgroundTask() {

				@Override
				protected Object doInBackground(Object... params) {
					return deleteLbsStatus((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					handleDeleteResult((Integer) result);
				}

				protected Integer deleteLbsStatus(Void... params) {
					Logger.info("Geofence Detection", "deleteLBSStatusTask, mCameraId=" + cameraId + ", devId=" + info.getStatus()
							+ ", name=" + info.getLocation() + ", type=" + info.getUpdateTime());
					// Passing false disables the entry on the server; a return value of 0 is
					// treated as success.
					return PurchaseManager.enableLbsStatus(cameraId, info.getStatus(), info.getLocation(),
							info.getUpdateTime(), false);
				}

				protected void handleDeleteResult(Integer result) {
					dismissProgress();
					Logger.info("Geofence Detection", "deleteLBSStatusTask, result.intValue()=" + result.intValue());
					if (result.intValue() == 0) {
						// The entry is removed only after the server reports success. The runnable
						// reads selectedPosition when it runs, not when it was posted.
						handler.post(new Runnable() {

							@Override
							public void run() {
								lbsStatusList.remove(selectedPosition);
								selectedPosition = -1;
								locationAdapter.notifyDataSetChanged();
							}
						});
					} else {
						DeviceUtils.showToast(CameraSettingManageLocationActivity.this, getString(R.string.msg_18));
					}
				}
			};
			deleteLBSStatusTask.execute(new Void[0]);
		}
	}

	final boolean checkPlayServices() {
		boolean result = false;
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// When Play Services is unavailable, the platform's error dialog is shown if one exists
		// for the status, and false blocks opening the location chooser.
		if (status == ConnectionResult.SUCCESS) {
			Logger.debug("Geofence Detection", "Location Services is available");
			result = true;
		} else {
			Dialog d = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
			if (d != null) {
				d.show();
			}
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first back press cancels a pending selection; only when nothing is selected does
			// back return the result and close.
			if (selectedPosition != -1 && deleteLayout.getVisibility() == View.VISIBLE) {
				deleteLayout.setVisibility(View.GONE);
				selectedPosition = -1;
				locationAdapter.notifyDataSetChanged();
			} else {
				returnResult();
				finish();
			}
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the startActivityForResult call in the add-location button.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String action = data.getAction();
			if (!TextUtils.isEmpty(action)
					&& action
							.equalsIgnoreCase("com.talmera.aws.ResultActionScheduleLocation")) {
				String scheduleLocation = data
						.getStringExtra("com.talmera.aws.Location");
				Logger.info("Geofence Detection", "onActivityResult: address=" + scheduleLocation + ", mAddress=" + address);
				// The new address is applied only when it is non-empty and differs, ignoring case,
				// from the displayed one. It also becomes the address that returnResult sends
				// back.
				if (!TextUtils.isEmpty(scheduleLocation)
						&& !scheduleLocation.equalsIgnoreCase(myLocationText.getText().toString())) {
					myLocationView.setVisibility(View.VISIBLE);
					myLocationText.setText(scheduleLocation);
					address = scheduleLocation;
				}
			}
		}
	}

	final void returnResult() {
		Intent intent = new Intent();
		// The action string lets the caller recognise this result, the same way onActivityResult
		// checks it here.
		intent.putExtra("com.talmera.aws.Location", address);
		intent.setAction("com.talmera.aws.ResultActionScheduleLocation");
		setResult(RESULT_OK, intent);
	}

	private void showProgress() {
		// The dialog is built once and reused while it exists; dismissProgress clears the
		// reference, so the next call builds a fresh one.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
			progressDialog.setCancelable(false);
			Resources res = getResources();
			Drawable loadingDrawable = res.getDrawable(R.drawable.loading_anim_large);
			progressDialog.setIndeterminateDrawable(loadingDrawable);
		} else {
			progressDialog.show();
		}
	}

	final void dismissProgress() {
		// Exceptions thrown by dismiss are logged rather than propagated.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Clearing the field makes repeated dismiss calls do nothing.
				progressDialog = null;
			}
		} catch (Exception exce) {
			Logger.info("CameraSettingManageLocationActivity", "dismiss progress circle occur unexpected error: "
					+ exce.getMessage());
			exce.printStackTrace();
		}
	}
}
