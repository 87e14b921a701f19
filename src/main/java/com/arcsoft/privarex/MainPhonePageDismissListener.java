/*
 * A click listener that dismisses the page's current dialog; currentDialog must be set before a
 * click.
 */
package com.arcsoft.privarex;

import android.view.View;

class MainPhonePageDismissListener implements View.OnClickListener {
	final MainPhonePage page;
	MainPhonePageDismissListener(MainPhonePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.currentDialog.dismiss();
	}

}
