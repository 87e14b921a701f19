/*
 * Background task started when the public share switch is turned off: doInBackground calls
 * PurchaseManager.cancelShare with the camera's source and share ids, and onPostExecute passes the
 * Boolean result to onPurchaseQueried.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Cancels the public share of this camera off the main thread and updates the UI once done.
 */
class CameraSettingActivity$SharePublicSwitchListener$CancelPublicShareTask extends BackgroundTask
{

   
    /**
     * The final 1 is passed through unchanged to cancelShare.
     */
    protected Boolean queryPurchase(Void params[])
    {
        return PurchaseManager.cancelShare(owner.activity.cameraInfo.getSrcId(), 
        		owner.activity.cameraInfo.getShareId(), 1);
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The Object array is cast to Void[]; the switch listener passes new Void[0].
        return queryPurchase((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onPurchaseQueried((Boolean)result);
    }

    protected void onPurchaseQueried(Boolean success)
    {
    	// Progress is dismissed first on both outcomes, pairing with showProgress in the switch
    	// listener.
    	owner.activity.dismissProgress();
        // On failure the switch is put back to checked without firing its listener, so no second
        // cancel is sent.
        if (success.booleanValue())
        {
        	// On success only the stored share state changes; the switch is already unchecked from
        	// the user's tap.
        	owner.activity.cameraInfo.updateShareState(false);
        }
        else
        {
        	owner.activity.sharePublicItem.setChecked(true, false);
            owner.activity.showToastResId(R.string.msg_18);
        }
    }

    CameraSettingActivity$SharePublicSwitchListener$CancelPublicShareTask(CameraSettingActivity$SharePublicSwitchListener owner)
    {
        this.owner = owner;
 
    }

    /**
     * The activity is reached through the switch listener's own field.
     */
    final CameraSettingActivity$SharePublicSwitchListener owner;
}
