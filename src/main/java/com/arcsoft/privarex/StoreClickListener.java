/*
 * Click handler that asks its MainPhonePage to open the store page on every tap.
 */
package com.arcsoft.privarex;

import android.view.View;

class StoreClickListener implements View.OnClickListener {
	final MainPhonePage page;
	
	StoreClickListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		this.page.openSimplicamStore();
	}
}
