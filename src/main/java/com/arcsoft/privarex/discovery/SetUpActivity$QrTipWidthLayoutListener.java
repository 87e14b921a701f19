/*
 * Registered as a global layout listener on the step 2 page, because view widths are zero until
 * layout has run. It measures setup_img2, widens the width by 40 dp, stores the result in the
 * activity's lastStep and applies it to four QR views: prepare, scan-failed tip, scan tip and
 * timeout.
 */
package com.arcsoft.privarex.discovery;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Sizes the QR tip views to the step 2 image once its width is known after layout.
 */
class SetUpActivity$QrTipWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$QrTipWidthLayoutListener (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onGlobalLayout()
	{
		// Removed at once so this runs only once.
		this.setupActivity.step2Page.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// getWidth is in pixels, so the 40 dp margin is turned into pixels with the device density
		// before it is added.
		int width = this.setupActivity.step2Page.findViewById(R.id.setup_img2).getWidth();
		// Adds 40 dp, e.g. a 300 px image at density 2.0 gives 380 px.
		width += (int)(40.0F * DeviceUtils.getDensity(this.setupActivity.activity));
		// This width is also passed on as the upgrade page width.
		this.setupActivity.lastStep = width;

		// Each view's layout params are changed in place and then set back, which makes the view
		// lay out again at the new width.
		ViewGroup.LayoutParams params = this.setupActivity.findView(R.id.scan_qrcode_prepare).getLayoutParams();
		params.width = width;
		this.setupActivity.findView(R.id.scan_qrcode_prepare).setLayoutParams(params);

		params = this.setupActivity.findView(R.id.scanfailed_qrcode_tip).getLayoutParams();
		params.width = width;
		this.setupActivity.findView(R.id.scanfailed_qrcode_tip).setLayoutParams(params);

		params = this.setupActivity.findView(R.id.scan_qrcode_tip).getLayoutParams();
		params.width = width;
		this.setupActivity.findView(R.id.scan_qrcode_tip).setLayoutParams(params);

		params = this.setupActivity.findView(R.id.scan_qrcode_timeout).getLayoutParams();
		params.width = width;
		this.setupActivity.findView(R.id.scan_qrcode_timeout).setLayoutParams(params);
	}
}
