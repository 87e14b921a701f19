/*
 * Click handler whose only action is asking the fragment to show its remove-account dialog; no
 * refresh happens here.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	RefreshClickListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		this.owner.showRemoveAccountDialog();
	}
}
