/*
 * Click handler that opens BindPhoneActivity, using the fragment's activity as the intent context;
 * it starts the same screen as BindPhoneClickListener.
 */
package com.arcsoft.privarex.fragment;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.BindPhoneActivity;

class BindEmailClickListener implements View.OnClickListener {
	BindEmailClickListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.owner.getActivity(), BindPhoneActivity.class);
		this.owner.startActivity(intent);
	}
}
