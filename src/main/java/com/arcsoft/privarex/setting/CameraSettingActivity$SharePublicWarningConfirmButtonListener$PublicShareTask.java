/*
 * Background task started from the public share warning's confirm button: doInBackground asks
 * PurchaseManager.publicShareDevice to share the camera's source id, and onPostExecute passes the
 * Ret_ShareDevice to onShareDeviceFetched, which dismisses progress and either stores or reverts
 * the share state.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.Ret_ShareDevice;

class CameraSettingActivity$SharePublicWarningConfirmButtonListener$PublicShareTask extends BackgroundTask
{

    protected Ret_ShareDevice fetchShareDevice(Void params[])
    {
        // Runs off the UI thread; a null return is handled as a failure.
        return PurchaseManager.publicShareDevice(owner.activity.cameraInfo.getSrcId());
    }

    protected void onShareDeviceFetched(Ret_ShareDevice shareDevice)
    {
        owner.activity.dismissProgress();
        // Only ret 0 counts as success; a null or non-zero result unchecks the switch silently and
        // shows an error toast.
        if(shareDevice != null && shareDevice.ret == 0)
        {
            // On success the switch stays checked, as the user set it, and only cameraInfo's share
            // state changes.
            owner.activity.cameraInfo.updateShareState(true);
            return;
        } else
        {
            // Passing false as the second argument keeps SharePublicSwitchListener from starting a
            // cancel task for a share that never happened.
            owner.activity.sharePublicItem.setChecked(false, false);
            owner.activity.showToastResId(R.string.msg_18);
            return;
        }
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onShareDeviceFetched((Ret_ShareDevice)result);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchShareDevice((Void[])params);
    }


    /**
     * The activity is reached through the confirm listener's field.
     */
    final CameraSettingActivity$SharePublicWarningConfirmButtonListener owner;

    CameraSettingActivity$SharePublicWarningConfirmButtonListener$PublicShareTask(CameraSettingActivity$SharePublicWarningConfirmButtonListener owner)
    {
        super();
        this.owner = owner;
    }
}
