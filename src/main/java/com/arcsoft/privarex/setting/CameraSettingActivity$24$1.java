package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;

/**
 * Cancels the public share of this camera off the main thread and updates the UI once done.
 */
class CameraSettingActivity$24$1 extends BackgroundTask
{

   
    /**
     * The final 1 is passed through unchanged to cancelShare.
     */
    protected Boolean queryPurchase(Void avoid[])
    {
        return PurchaseManager.cancelShare(owner.activity.cameraInfo.getSrcId(), 
        		owner.activity.cameraInfo.getShareId(), 1);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return queryPurchase((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onPurchaseQueried((Boolean)obj);
    }

    protected void onPurchaseQueried(Boolean flag)
    {
    	owner.activity.dismissProgress();
        // On failure the switch is put back to checked without firing its listener, so no second
        // cancel is sent.
        if (flag.booleanValue())
        {
        	owner.activity.cameraInfo.updateShareState(false);
        }
        else
        {
        	owner.activity.sharePublicItem.setChecked(true, false);
            owner.activity.showToastResId(R.string.msg_18);
        }
    }

    CameraSettingActivity$24$1(CameraSettingActivity$24 camerasettingactivity$24)
    {
        owner = camerasettingactivity$24;
 
    }

    final CameraSettingActivity$24 owner;
}
