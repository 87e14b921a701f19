/*
 * Keeps AdhocSetupView in line with the pager's selected page: the step indicator, pageIndex,
 * step, the center animations and the pager's scroll permissions. On every selection it stops all
 * animations and re-enables scrolling, then sets the state for that page. Page 0 restarts its
 * blinking and allows moving forward, page 1 blinks only on phones and turns setCanNext off, and
 * page 2 turns scrolling off, which resetToFirstPage later undoes. The scroll callbacks only log.
 */
package com.arcsoft.privarex.discovery;

import android.support.v4.view.ViewPager;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;

class SetupPageChangeListener implements ViewPager.OnPageChangeListener {

	SetupPageChangeListener(AdhocSetupView setupView) {
		super();
		owner = setupView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Logger.error("SetUpHorizontalPageEX", (new StringBuilder()).append("onPageScrollStateChanged index : ").append(state).toString());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Logger.error("SetUpHorizontalPageEX", (new StringBuilder()).append("onPageScrolled index : ").append(position).append(" arg1 : ").append(positionOffset).append(" arg2 : ").append(positionOffsetPixels).toString());
	}

	@Override
	public void onPageSelected(int position) {
		Logger.error("SetUpHorizontalPageEX", (new StringBuilder()).append("onPageSelected position : ").append(position).toString());
		owner.selectIndicator(position);
		owner.pageIndex = position;
		owner.stopCenterAnimations();
		owner.pager.setCanScroll(true);
		switch (owner.pageIndex) {
		case 0:
			owner.step = AdhocSetupStep.Step_Prepare0;
			owner.startBlinking(owner.firstPage.findViewById(R.id.center_view));
			owner.pager.setCanNext(true);
			break;

		case 1:
			owner.step = AdhocSetupStep.Step_Prepare1;
			if (DeviceUtils.isPhone(owner.activity)) {
				owner.startBlinking(owner.secondPage.findViewById(R.id.center_view));
			}
			owner.pager.setCanNext(false);
			break;

		case 2:
			owner.step = AdhocSetupStep.Step_Prepare2;
			owner.pager.setCanScroll(false);
			break;

		default:
			break;
		}
	}

	final AdhocSetupView owner;
}
