/*
 * Tracks the name list's hide animation through the activity's wifiListOpened flag, which the
 * outside-click listener checks before it hides the list. The flag stays true from start to end.
 * At the end, the list and its shadow leave the layout and the edit text divider is shown again.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.view.animation.Animation;

import com.talmera.aws.R;

/**
 * Hide animation for the name list, which marks the list busy while it runs.
 */
class SetUpActivity$HideWifiNameListAnimationListener implements Animation.AnimationListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$HideWifiNameListAnimationListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onAnimationEnd(Animation animation) {
		this.setupActivity.wifiNameList.setVisibility(View.GONE);
		this.setupActivity.wifiNameListShadow.setVisibility(View.GONE);
		this.setupActivity.step5Page.findViewById(R.id.edittext_divider).setVisibility(View.VISIBLE);
		// Views are hidden only at the end so the list stays on screen while the animation runs.
		this.setupActivity.wifiListOpened = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		this.setupActivity.wifiListOpened = true;
	}
}
