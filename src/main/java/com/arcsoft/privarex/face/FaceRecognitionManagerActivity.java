/*
 * Hosts the face recognition manager screen. It locks orientation to sensor landscape on non-phone
 * devices and to portrait on phones, inflates the container layout, and makes the title view
 * behave like the back button by routing its clicks to onBackPressed.
 */
package com.arcsoft.privarex.face;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

public class FaceRecognitionManagerActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isPhone(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.face_recognition_manager_container);
		setupTitleClick();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setupTitleClick() {
		findViewById(R.id.face_manager_tv_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
