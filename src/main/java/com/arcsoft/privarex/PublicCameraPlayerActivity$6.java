package com.arcsoft.privarex;

import android.view.View;

class PublicCameraPlayerActivity$6 implements View.OnClickListener {
	final /* synthetic */ PublicCameraPlayerActivity activity;

	PublicCameraPlayerActivity$6(PublicCameraPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Any click on this view dismisses the talk tips.
		activity.hideTalkTips();
	}
}
