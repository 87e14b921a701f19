/*
 * Next button handler that advances the setup flow by the activity's current stage: stage 1001
 * hands the account details and device id list to PrepareSearchActivity and closes this screen,
 * while stages 1002 to 1004 pass the current stage to switchStage.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.view.View;

class NextStageOnClickListener implements View.OnClickListener {

	final SearchDeviceActivity activity;

	public void onClick(View v) {
		switch (activity.stage) {
		case 1001:
			Intent intent = new Intent();
			intent.putExtra("com.talmera.aws.username", activity.username);
			intent.putExtra("com.talmera.aws.password",
					activity.password);
			intent.putExtra("com.talmera.aws.cloudtoken",
					activity.cloudToken);
			intent.putExtra("com.talmera.aws.unifiedID",
					activity.unifiedId);
			intent.putExtra("com.talmera.aws.FromSignUp",
					activity.fromSignUp);
			intent.putExtra("com.talmera.aws.DeviceIdList",
					activity.deviceIdList);

			intent.setClass(activity, PrepareSearchActivity.class);
			activity.startActivity(intent);			
			// The finishing flag ensures this handler calls finish() at most once, even if the
			// button is tapped again before the activity closes.
			if (!activity.finishing) {
				activity.finishing = true;
				activity.finish();
			}
			break;

		case 1002:
			activity.switchStage(activity.stage);
			break;

		case 1003:
			// In stage 1003 the button does nothing while changeStorage is set.
			if (!activity.changeStorage) {
				activity.switchStage(activity.stage);
			}
			break;

		case 1004:
			activity.switchStage(activity.stage);
			break;

		default:
			break;
		}
	}

	NextStageOnClickListener(final SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
