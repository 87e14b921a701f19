/*
 * Keeps no state and checks nothing, so clicks after the tips are gone still call
 * activity.hideTalkTips.
 */
package com.arcsoft.privarex;

import android.view.View;

class PublicCameraPlayerActivity$HideTalkTipsClickListener implements View.OnClickListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;

	PublicCameraPlayerActivity$HideTalkTipsClickListener(PublicCameraPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any click on this view dismisses the talk tips.
		activity.hideTalkTips();
	}
}
