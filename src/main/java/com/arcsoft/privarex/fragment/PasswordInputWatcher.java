/*
 * Text watcher that filters each edit of a field and copies the result into owner.savedEmail,
 * which PasswordConfirmClickListener and RegisterEmailTask read.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordPolicy;

class PasswordInputWatcher implements TextWatcher {
	final AccountFragment owner;
	final EditText editText;
	final Context context;

	PasswordInputWatcher(AccountFragment owner, EditText edit, Context cntxt) {
		super();
		this.owner = owner;
		this.editText = edit;
		this.context = cntxt;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int index = 0;
		if (s.length() > 0) {
			// Check the character just before the cursor and remove it if it is not allowed
			index = editText.getSelectionStart() >= 1 ? editText.getSelectionStart() - 1 : index;

			// Example: text "ab" with the cursor after b gives index 1, while a cursor at 0 leaves
			// index 0, so the first character is checked.
			char cursorChar = s.charAt(index);
			// The multi-byte test scans the whole text but removes only the character at index.
			if (PasswordPolicy.containsMultiByte(s.toString())) {
				DeviceUtils.showToast(context, context.getResources().getString(R.string.invalid_multi_bytes));
				// Deleting edits s, which runs this watcher again on the shorter text, and that
				// pass stores it in savedEmail.
				s.delete(index, index + 1);
				return;
			}
			if (!PasswordPolicy.isValidChar(cursorChar)) {
				DeviceUtils.showToast(context, context.getResources().getString(R.string.invalid_password_symbol));
				s.delete(index, index + 1);
				return;
			}
			if (PasswordPolicy.isChinese(cursorChar)) {
				DeviceUtils.showToast(context, context.getResources().getString(R.string.invalid_chinese));
				s.delete(index, index + 1);
				return;
			}
		}
		// Empty text skips the checks and stores an empty string, which
		// PasswordConfirmClickListener rejects.
		String email = String.format("%s", s);
		owner.savedEmail = email;
	}
}
