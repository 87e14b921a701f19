/*
 * Dismisses the dialog and opens a plan screen for the current camera, passing its source id and
 * did as extras.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

class PlayerBarController$UpgradeButtonListener implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$UpgradeButtonListener(PlayerBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		Intent intent = new Intent(
				controller.activity,
				DVRPlanActivity.class);
		// Privarex mode is tested first, so it wins even when AppConfig.isHemu is set; with
		// neither, the intent keeps DVRPlanActivity.
		if (AppConfig.appMode == AppMode.Privarex)
			intent.setClass(
					controller.activity,
					PrivarexServiceActivity.class);
		else if (AppConfig.isHemu)
			intent.setClass(
					controller.activity,
					HemuDVRPlanPurchaseActivity.class);
		intent.putExtra(
				"com.talmera.aws.src",
				controller.cameraInfo
						.getSrcId());
		intent.putExtra(
				"com.talmera.aws.did",
				controller.cameraInfo
						.getDid());
		// The result returns to controller.activity's onActivityResult under request code 0.
		controller.activity.startActivityForResult(intent, 0);
	}
}
