package com.arcsoft.closeli.setting;

import com.talmera.aws.R;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CloudProvider2;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.model.SceneManager;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BackgroundTask;

class CameraSettingActivity$88 extends BackgroundTask
{

    protected Boolean unregisterDevice(Void avoid[])
    {
    	// The PrivarexAli gateway is deleted before the device is unregistered.
    	if(AppConfig.cloudProvider == CloudProvider2.PrivarexAli)
    		SceneManager.deleteGateway();
        // removeData is passed through, so it decides whether recorded data is deleted as well.
        return Boolean.valueOf(PurchaseManager.unregisterDevice(activity.cameraInfo.getDeviceId(), activity.cameraInfo.getSrc(), removeData));
    }

    protected void onUnregisterResult(Boolean boolean1)
    {
        activity.dismissProgress();
        Logger.info("CameraSetting", (new StringBuilder("removeCamera--by unregisterDevice result=")).append(boolean1).toString());
        // Assumes the task yields a non-null Boolean, since unboxing null would throw.
        if(boolean1.booleanValue())
            activity.broadcastDeleteCamera();
        else
            activity.showToastResId(R.string.msg_18);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onUnregisterResult((Boolean)obj);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return unregisterDevice((Void[])aobj);
    }

    final CameraSettingActivity activity;
    final boolean removeData;

    CameraSettingActivity$88(CameraSettingActivity settingactivity, boolean flag)
    {
        super();
    	activity = settingactivity;
        removeData = flag;
    }
}
