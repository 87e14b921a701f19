package com.arcsoft.privarex.discovery;

import android.view.View;

class SetUpActivity$24 implements View.OnClickListener
{
	final SetUpActivity setupActivity;

	SetUpActivity$24 (SetUpActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	public void onClick(View v) {
		this.setupActivity.showSecurityDialog();
	}
}
