/*
 * Sets the activity's requested orientation from the checked state. This also runs when code calls
 * setChecked with a new value, and unchecking pins portrait rather than letting the sensor choose.
 */
package com.arcsoft.privarex;

import android.content.pm.ActivityInfo;
import android.widget.CompoundButton;

class PublicCameraPlayerActivity$FullscreenCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	
	PublicCameraPlayerActivity$FullscreenCheckedListener(PublicCameraPlayerActivity activity) {
		  this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Checked requests landscape (6, sensor landscape); unchecked requests portrait (1).
		if(isChecked){ 
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
   
	}
}
