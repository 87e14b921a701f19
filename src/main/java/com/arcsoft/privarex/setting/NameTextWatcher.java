/*
 * Keeps page.personName in step with the name field as the user types, passing a limit of 50 to
 * ArrayFormatter.limitLength first.
 */
package com.arcsoft.privarex.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.ArrayFormatter;

class NameTextWatcher implements TextWatcher {
	final FaceRecognizePage page;

	NameTextWatcher(FaceRecognizePage page) {
		this.page = page;
	}

	/**
	 * Only afterTextChanged does any work, and these two callbacks are empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The limit 50 goes in both as the argument and in the formatted message, and this runs
		// before the text is read into personName.
		ArrayFormatter.limitLength(page.activity.getApplicationContext(), s, page.personNameInput, String.format(
				page.getString(R.string.limited_name_length), 50),
				50);
		// Stored trimmed, so a name of only spaces counts as empty in registerFace.
		page.personName = String.format("%s", s);
		page.personName = page.personName.trim();
	}

}
