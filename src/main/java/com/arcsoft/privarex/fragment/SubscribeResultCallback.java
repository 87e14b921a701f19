/*
 * Completes a newsletter toggle: it always hides the progress dialog, then saves the choice on
 * success, or on failure shows a toast and flips the switch back.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.SubscribeCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;

class SubscribeResultCallback implements SubscribeCallback {
	final SubscribeCheckedListener parent;
	final boolean checked;

	SubscribeResultCallback(SubscribeCheckedListener listener, boolean isChecked) {
		this.parent = listener;
		this.checked = isChecked;
	}

	@Override
	public void onSubscribeResult(int err) {
		this.parent.owner.dismissProgressDialog();
		if (err == 0) {
			Context context = this.parent.owner.getActivity();
			PreferenceStore pref = PreferenceStore.open(context, "GeneralInfo");
			// Stored as an int in GeneralInfo: 1 when subscribed, 0 when not.
			pref.putInt("SubscribeNewsletters", (this.checked ? 1 : 0)).apply();
		} else {
			// Example: if a request to turn the switch on fails, the switch is reset to off, the
			// state it had before the tap.
			DeviceUtils.showToast(this.parent.owner.getActivity(), R.string.open_led_failed);
			// Revert the switch without triggering the listener again
			this.parent.owner.newsletterItem.setChecked((this.checked ? false : true), false);
		}
	}
}
