package com.arcsoft.closeli;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final MainPhonePage page;
	
	RefreshClickListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		this.page.openStore();
	}
}
