/*
 * Handles the add-another-camera tap by resetting the setup activity's shared state so a new
 * camera can be set up. The statistics backend named by the app mode decides which analytics call
 * runs. Flurry gets a flagged event that is ended at once, and Umeng gets the seconds elapsed
 * since startDate.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;

import java.util.Date;

/**
 * Restarts the add flow from step 0 with an empty source, logs analytics and clears both pending
 * name lists.
 */
class SetUpActivity$AddAnotherClickListener implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$AddAnotherClickListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.source = "";
		this.setupActivity.applyStep(SetupStep.Step_Prepare0);
		this.setupActivity.tipsView.setVisibility(View.GONE);

		if (AppConfig.appMode.getStatisticsType().equals("Flurry"))
		{
			FlurryHelper.logEventFlag("Add camera button tapped", true);
			FlurryHelper.endTimedEvent("Add camera button tapped");
		}
		else if (AppConfig.appMode.getStatisticsType().equals("Umeng"))
		{
			Date end = new Date();
			// Now minus start gives the elapsed seconds.
			int time = Integer.parseInt(""+ ((end.getTime() - this.setupActivity.startDate.getTime()) / 1000L));
			// For example, 95500 ms since startDate gives 95, because the long division drops the
			// remainder.
			UmengHelper.logEventWithParamsCount("Add_camera_button_tapped", null, time);
		}

		this.setupActivity.pendingNames.clear();
		this.setupActivity.pendingNames2.clear();
	}
}
