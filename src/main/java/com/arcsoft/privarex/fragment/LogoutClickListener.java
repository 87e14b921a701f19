/*
 * Click handler for the logout item: it logs an analytics event, then opens the fragment's exit
 * confirmation dialog; nothing is logged out until that dialog is confirmed.
 */
package com.arcsoft.privarex.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

class LogoutClickListener implements View.OnClickListener {
	LogoutClickListener(AccountFragment fragment) {
		this.owner = fragment;
	}

	final AccountFragment owner;

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		IPCamApplication.getTracker().logEvent("1_Main_Menu_Logout");
		this.owner.showExitConfirmDialog();
	}
}
