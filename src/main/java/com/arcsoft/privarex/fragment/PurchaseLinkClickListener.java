/*
 * Click handler that opens the purchase device-list address through an ACTION_VIEW intent.
 */
package com.arcsoft.privarex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.purchase.PurchaseUrls;

class PurchaseLinkClickListener implements View.OnClickListener {
	PurchaseLinkClickListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onClick(View v) {
		Uri uri = PurchaseUrls.buildDeviceListUri();
		// PurchaseUrls may return null; in that case an error info dialog is shown instead of
		// launching anything.
		if (uri != null) {
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			this.owner.startActivity(intent);
		} else {
			this.owner.showInfoDialog(this.owner.getResources().getString(R.string.hmm), this.owner.getString(R.string.dvr_unknown_error));
		}
	}
}
