/*
 * On each click, resets the activity's voice toggle from the saved mute preference, using the
 * prefs given at construction. It ignores the toggle's current state and never saves anything.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.arcsoft.privarex.utils.PreferenceStore;

class PublicCameraPlayerActivity$RestoreVoiceToggleClickListener implements View.OnClickListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;
	final /* synthetic */ PreferenceStore prefs;
	
	PublicCameraPlayerActivity$RestoreVoiceToggleClickListener(PublicCameraPlayerActivity activity, PreferenceStore prefs) {
		  this.activity = activity;
		  this.prefs = prefs;
	}
	
	@Override
	public void onClick(View view) {
		// A missing "LivePreviewMute" value reads as false, so the voice toggle is checked; the
		// toggle is the inverse of the stored mute flag.
		boolean mute_config = prefs.getBoolean("LivePreviewMute", false);
		activity.voiceToggle.setChecked(!mute_config);
	}
}
