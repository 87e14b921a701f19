/*
 * Unregisters the camera and reports the outcome to the settings activity. doInBackground forwards
 * to unregisterDevice, which calls the purchase manager with the camera's device id and source id.
 * onPostExecute passes the Boolean to onUnregisterResult, which closes the progress dialog and
 * then either broadcasts the deletion or shows a failure toast.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.model.SceneManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

class CameraSettingActivity$UnregisterCameraTask extends BackgroundTask
{

    protected Boolean unregisterDevice(Void params[])
    {
    	// The PrivarexAli gateway is deleted before the device is unregistered.
    	if(AppConfig.appMode == AppMode.PrivarexAli)
    		SceneManager.deleteGateway();
        // removeData is passed through, so it decides whether recorded data is deleted as well.
        return Boolean.valueOf(PurchaseManager.unregisterDevice(activity.cameraInfo.getDid(), activity.cameraInfo.getSrcId(), removeData));
    }

    protected void onUnregisterResult(Boolean unregistered)
    {
        activity.dismissProgress();
        Logger.info("CameraSetting", (new StringBuilder("removeCamera--by unregisterDevice result=")).append(unregistered).toString());
        // Assumes the task yields a non-null Boolean, since unboxing null would throw.
        if(unregistered.booleanValue())
            activity.broadcastDeleteCamera();
        else
            activity.showToastResId(R.string.msg_18);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The cast relies on doInBackground always returning the Boolean that unregisterDevice
        // built.
        onUnregisterResult((Boolean)result);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The parameters are cast to Void[], and unregisterDevice never reads them.
        return unregisterDevice((Void[])params);
    }

    final CameraSettingActivity activity;
    /**
     * Fixed at construction, so a given task instance always unregisters with the same data
     * choice.
     */
    final boolean removeData;

    CameraSettingActivity$UnregisterCameraTask(CameraSettingActivity activity, boolean removeData)
    {
        super();
    	this.activity = activity;
        this.removeData = removeData;
    }
}
