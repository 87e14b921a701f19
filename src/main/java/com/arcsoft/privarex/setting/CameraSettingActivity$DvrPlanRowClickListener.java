/*
 * Handles a tap on the DVR plan row by logging an analytics event and opening one of three
 * screens, chosen from app-wide configuration. Every target gets the camera's src id; the non-Hemu
 * paths also get its did and are started for a result.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;

final class CameraSettingActivity$DvrPlanRowClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        IPCamApplication.getTracker().logEvent("1_Settings_EnterDVR");
        // AppMode is checked before useHemuDvrPurchase, so a Privarex build never reaches the Hemu
        // screen even when that flag is set.
        Intent intent = new Intent(activity, DVRPlanActivity.class);
        // Privarex builds open the service screen instead of the DVR plan screen but still get src
        // and did extras.
        if(AppConfig.appMode == AppMode.Privarex)
        {
            intent.setClass(activity, PrivarexServiceActivity.class);
        } else
        if(AppConfig.useHemuDvrPurchase)
        {
            // A separate Intent is built here, so the Hemu screen gets only the src extra and is
            // opened with startActivity, which returns no result.
            Intent intent1 = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
            intent1.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            activity.startActivity(intent1);
            return;
        }
        intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
        intent.putExtra("com.talmera.aws.did", activity.cameraInfo.getDid());
        // Request code 0 is shared with the schedule screen, so results cannot be told apart by
        // code.
        activity.startActivityForResult(intent, 0);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$DvrPlanRowClickListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
