/*
 * Page-change listener for a four-page setup flow that updates SetUpActivity's step and stepIndex,
 * with no analytics, media or camera polling. Selecting a page stops animations, may hide the
 * Wi-Fi name list and removes handler message 4. Page 2 sends the setup info when arriving from
 * the Wi-Fi page, and page 3 starts the LED blink and posts message 4 two minutes ahead.
 */
package com.arcsoft.privarex.discovery;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PreferenceStore;

class SetUpWifiPageListener implements ViewPager.OnPageChangeListener
{
	final SetUpActivity setUp;

	SetUpWifiPageListener(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// When scrolling settles, page 0 allows forward swipes, pages 1 and 2 block them, and page
		// 3 falls out of the switch and disables scrolling altogether.
		if (state == 0)
		{
			this.setUp.pager.setCanScroll(true);
			switch (this.setUp.stepIndex)
			{
			default:
				return;
			case 0:
				this.setUp.pager.setCanNext(true);
				return;
			case 1:
				this.setUp.pager.setCanNext(false);
				return;
			case 2:
				this.setUp.pager.setCanNext(false);
				return;
			case 3:
			}
			this.setUp.pager.setCanScroll(false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		Logger.error("SetUpHorizontalPage", "OnWifiPageChangeListener onPageSelected position : " + position);
		this.setUp.selectIndicatorStep(position);
		this.setUp.stepIndex = position;
		this.setUp.stopAnimations();
		if (AppConfig.hideWifiNameListOnPageChange)
			this.setUp.hideWifiNameList();
		if (this.setUp.handler.hasMessages(4))
			this.setUp.handler.removeMessages(4);
		switch (position)
		{
		case 0:
			this.setUp.step = SetupStep.Step_Prepare1;
			break;
		case 1:
			this.setUp.step = SetupStep.Step_SetWifi;
			break;
		case 2:
			if (this.setUp.step == SetupStep.Step_SetWifi)
			{
				// This flow reads its own key, ShowScanqrtip1, so its tip setting is kept apart
				// from the ShowScanqrtip key of the five-page flow.
				if (PreferenceStore.open(this.setUp.activity, "GeneralInfo").getBoolean("ShowScanqrtip1", true))
					this.setUp.showState(SetUpResult.Scan);
				this.setUp.sendSetupInfo();
			}
			this.setUp.step = SetupStep.Step_ScanQR;
			// waitingConnect is raised as soon as the QR page is reached.
			this.setUp.waitingConnect = true;
			break;
		case 3:
		{
			View ledView = this.setUp.step7Page.findViewById(R.id.led_green_glowing);
			if (this.setUp.cameraType == 1)
				ledView.setBackgroundResource(R.drawable.simplicam_green_flashing_hemu);
			else
				ledView.setBackgroundResource(R.drawable.simplicam_green_flashing);
			this.setUp.startBlinking(ledView);
			this.setUp.step = SetupStep.Step_Waiting;
			this.setUp.handler.sendEmptyMessageDelayed(4, 120000L);
			break;
		}
		default:
			break;
		}
		this.setUp.findView(R.id.btn_quit).setVisibility(this.setUp.step == SetupStep.Step_Waiting ? View.GONE : View.VISIBLE);
	}
}
