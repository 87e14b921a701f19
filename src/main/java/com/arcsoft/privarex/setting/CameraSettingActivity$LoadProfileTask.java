/*
 * Fetches the camera's current settings from PurchaseManager by src id and did. On completion it
 * records an analytics step, hides the progress indicator, hands the profile to the activity, and
 * shows the failure dialog when none came back. doInBackground and onPostExecute are untyped
 * overrides that cast to and from the typed helpers.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.Profile;

/**
 * Loads the camera profile off the main thread and applies it when done.
 */
class CameraSettingActivity$LoadProfileTask extends BackgroundTask
{

    protected Profile fetchProfile(Void params[])
    {
        Profile profile = null;
        
        // Any failure yields a null profile, which later shows the load failed dialog.
        try
        {
            // A null return from the manager and a thrown exception both end as a null profile
            // here.
            profile = PurchaseManager.getCurrentSettingByDevice(activity.cameraInfo.getSrcId(), activity.cameraInfo.getDid());
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return profile;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return fetchProfile((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onProfileFetched((Profile)result);
    }

    protected void onProfileFetched(Profile profile)
    {
    	// Tracked before the null check, so the event is logged for failed loads too.
    	EventTracker.track(CameraAction.GetCameraInfo, SetupStep.Step2);
    	activity.dismissProgress();
    	// A null profile is still passed to applyProfile before the failure dialog is shown.
    	activity.applyProfile(profile);
        if (profile == null)
        {
            activity.showLoadFailedDialog();
        }
    }

    CameraSettingActivity$LoadProfileTask(CameraSettingActivity activity)
    {
        this.activity = activity;
    }

    final CameraSettingActivity activity;
}
