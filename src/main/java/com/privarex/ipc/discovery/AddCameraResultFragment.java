/*
 * Shows the outcome of camera setup each time the fragment becomes visible. Error code 0 is
 * success, 1113 or 5019 shows an already-registered message with the device name and UID, and
 * anything else shows a timeout. It then labels and wires the done and other buttons for success
 * or retry. For fisheye cameras that succeeded, it shows a segment control whose choice, kept in
 * fisheyeIndex, is saved by ApplyInstallModeTask when done is pressed.
 */
package com.privarex.ipc.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.CameraFeatureUtils;
import com.arcsoft.privarex.widget.SegmentControl;

public class AddCameraResultFragment extends AddCameraBaseFragment {

	@Override
	public String getFragmentName() {
		return "result";
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showResult();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_result, null);
		segmentControl = (SegmentControl) findView(R.id.segment_control);
		return rootView;
	}
	
	/**
	 * Package-private so ApplyInstallModeTask can write it; starts at 1, the position that segment
	 * index 0 maps to.
	 */
	int installPosition = 1;
	/**
	 * Written by SegmentChangeListener; it stays 0 if the user never taps the control, which the
	 * task turns into position 1.
	 */
	int fisheyeIndex = 0;
	private SegmentControl segmentControl;

	private void showResult() {
		int errorCode = getCallback().getErrorCode();
		final boolean isSuccess = errorCode == 0;
		//-step 1.显示提示信息
		TextView tvMessage = (TextView) findView(R.id.add_camera_result_tv_message);
		if (errorCode == 0) {
			// On success the text depends on the Wi-Fi change flag: false shows the change-Wi-Fi
			// message, true the add-camera message.
			if(!getCallback().isWifiChanged()){
				tvMessage.setText(R.string.change_wifi_success);
			} else {
				tvMessage.setText(R.string.add_camera_success);
			}
			tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_success, 0, 0);
		} else if (errorCode == 1113 
				|| errorCode == 5019) {
			// Device is already registered to another account
			String deviceName = getCallback().getDeviceName();
			// Both the device name and the UID are substituted, in that order, into the format
			// string.
			String deviceUid = getCallback().getDeviceUid();
			tvMessage.setText(String.format(getString(R.string.already_registered_in_hemu), deviceName, deviceUid));
			tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_fail, 0, 0);
		} else {
			tvMessage.setText(R.string.add_camera_timeout);
			tvMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_fail, 0, 0);
		}
		//-step 2.显示左边侧按鿃
		Button btnDone = (Button) findView(R.id.add_camera_result_btn_done);
		if (isSuccess) {
			btnDone.setText(R.string.add_camera_end);
		} else {
			btnDone.setText(R.string.add_camera_retry);
		}
		btnDone.setOnClickListener(new OnDoneClickListener(this, isSuccess));
		//-step 3.显示右侧按鿃
		Button btnOther = (Button) findView(R.id.add_camera_result_btn_other);
		// The retry label matches what OnOtherClickListener does: failed mode 1 offers the QR
		// route, and any other failed mode offers the Wi-Fi route.
		if (isSuccess) {
			btnOther.setText(R.string.add_camera_other);
		} else if (getCallback().getSetupMode() == 1) {
			btnOther.setText(R.string.add_camera_other_with_qrcode);
		} else {
			btnOther.setText(R.string.add_camera_other_with_wifi);
		}
		btnOther.setOnClickListener(new OnOtherClickListener(this, isSuccess));
		// Hidden when mode 2 fails, or whenever the Wi-Fi flag is false, even on success; for
		// example, a mode 0 failure with the flag true stays visible with the Wi-Fi retry label.
		btnOther.setVisibility((getCallback().getSetupMode() == 2 && !isSuccess) || !getCallback().isWifiChanged() ? View.GONE : View.VISIBLE);
		//-step 4.显示fisheye camera的install mode
		if (isSuccess && CameraFeatureUtils.isFisheye(getCallback().getCameraInfo().getFeatureFlags())) {
			// Reached only on success, so getCameraInfo is read for feature flags only after a
			// successful setup.
			findView(R.id.add_camera_result_ll_fisheye_mode).setVisibility(View.VISIBLE);
			segmentControl = (SegmentControl) findView(R.id.segment_control);
			segmentControl.setText(getString(R.string.setting_install_mode_top), getString(R.string.setting_install_mode_wall));
			segmentControl.setOnSegmentControlClickListener(new SegmentChangeListener(this));
		}
	}
	
	/**
	 * Called from the done button on success; cameras that are not fisheye skip the save and no
	 * progress dialog appears.
	 */
	final void applyInstallMode() {
		if(CameraFeatureUtils.isFisheye(getCallback().getCameraInfo().getFeatureFlags())) {
			new ApplyInstallModeTask(this).execute();
		}
	}
}
