package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudProvider2;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.purchase.PrivarexServiceActivity;
import com.arcsoft.closeli.purchase.DVRPlanActivity;
import com.arcsoft.closeli.purchase.HemuDVRPlanPurchaseActivity;

final class CameraSettingActivity$8 implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        IPCamApplication.getAnalytics().logEvent("1_Settings_EnterDVR");
        Intent intent = new Intent(activity, DVRPlanActivity.class);
        // Privarex builds open the service screen instead of the DVR plan screen but still get src
        // and did extras.
        if(AppConfig.cloudProvider == CloudProvider2.Privarex)
        {
            intent.setClass(activity, PrivarexServiceActivity.class);
        } else
        if(AppConfig.useHemuDvrPurchase)
        {
            Intent intent1 = new Intent(activity, HemuDVRPlanPurchaseActivity.class);
            intent1.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrc());
            activity.startActivity(intent1);
            return;
        }
        intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrc());
        intent.putExtra("com.talmera.aws.did", activity.cameraInfo.getDeviceId());
        // Request code 0 is shared with the schedule screen, so results cannot be told apart by
        // code.
        activity.startActivityForResult(intent, 0);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$8(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
