/*
 * Click listener for the success OK button of SetUpActivity; it reads the activity's
 * cameraNeedsUpgrade, source and lastStep fields to decide where setup goes next.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

/**
 * Opens the upgrade page and closes setup when an upgrade is needed, or else finishes adding the
 * camera.
 */
class SetUpActivity$SuccessOkClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$SuccessOkClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View view) {
		if (this.setupActivity.cameraNeedsUpgrade)
		{
			Intent intent = new Intent(this.setupActivity.activity, SetupSimplicamUpdateActivity.class);
			intent.putExtra("com.talmera.aws.src", this.setupActivity.source);
			// lastStep goes out as the width the update screen uses to size its preview and guide
			// pictures.
			intent.putExtra("com.talmera.aws.UpgradeShowAreaWidth", this.setupActivity.lastStep);
			this.setupActivity.activity.startActivity(intent);

			// The finished flag lets finish run only once, and once it is set the UiHandler also
			// drops every later message.
			if (!this.setupActivity.finished) {
				this.setupActivity.finished = true;
				this.setupActivity.activity.finish();
			}
		} else {
			this.setupActivity.completeSetup();
		}
	}
}
