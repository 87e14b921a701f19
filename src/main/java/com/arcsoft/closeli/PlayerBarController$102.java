package com.arcsoft.closeli;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.closeli.purchase.PrivarexServiceActivity;
import com.arcsoft.closeli.purchase.DVRPlanActivity;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;

class PlayerBarController$102 implements DialogInterface.OnClickListener {
	final PlayerBarController controller;

	PlayerBarController$102(PlayerBarController paramPlayerBarController) {
		controller = paramPlayerBarController;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		Intent localIntent = new Intent(
				controller.activity,
				DVRPlanActivity.class);
		if (AppConfig2.mode == AppMode.Privarex)
			localIntent.setClass(
					controller.activity,
					PrivarexServiceActivity.class);
		else if (AppConfig2.isHemu)
			localIntent.setClass(
					controller.activity,
					HemuDVRPlanPurchaseActivity.class);
		localIntent.putExtra(
				"com.talmera.aws.src",
				controller.cameraInfo
						.getSrcId());
		localIntent.putExtra(
				"com.talmera.aws.did",
				controller.cameraInfo
						.getDid());
		controller.activity.startActivityForResult(localIntent, 0);
	}
}
