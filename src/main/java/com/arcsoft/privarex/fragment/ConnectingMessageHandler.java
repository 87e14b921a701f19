/*
 * Handler callback that maps message codes to the fragment's progress dialog: 0 hides it, 1 shows
 * the connecting message, and other codes are ignored.
 */
package com.arcsoft.privarex.fragment;

import android.os.Handler;
import android.os.Message;

import com.talmera.aws.R;

class ConnectingMessageHandler implements Handler.Callback {
	ConnectingMessageHandler(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.dismissProgressDialog();
			break;
		case 1:
			owner.showProgressDialog(R.string.connecting_message);
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
