/*
 * Confirm handler of the service upgrade dialog: builds one Intent, retargets its class by app
 * configuration, attaches the camera's source id and did, and starts the chosen purchase screen.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

/**
 * Opens the plan purchase screen: Privarex mode wins over the Hemu flag, otherwise DVRPlanActivity
 * is used.
 */
class CameraSettingActivity$ServiceUpgradeConfirmButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$ServiceUpgradeConfirmButtonListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The Intent starts aimed at DVRPlanActivity, and setClass only replaces the target, so
        // extras added afterwards go to whichever screen is chosen.
        Intent i = new Intent(this.activity, DVRPlanActivity.class);
        if (AppConfig.appMode == AppMode.Privarex) {
            i.setClass(this.activity, PrivarexServiceActivity.class);
        } else if (AppConfig.useHemuDVRPlanPurchase) {
            i.setClass(this.activity, HemuDVRPlanPurchaseActivity.class);
        }
        // Both extras are read from cameraInfo, which must already be set.
        i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        i.putExtra("com.talmera.aws.did", this.activity.cameraInfo.getDid());
        // Request code 0 lets the activity's result handler pick up the purchase outcome.
        this.activity.startActivityForResult(i, 0);
    }
}
