/*
 * After the name field's editor action, shows a toast when no name was saved.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class EmptyNameStateListener implements StateChangedListener {
	final EditorActionListener owner;

	EmptyNameStateListener(EditorActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onToggled(boolean on) {
		// registerFace calls this at once for an empty or blank name, so that is the only case
		// where the toast appears.
		if (TextUtils.isEmpty(owner.page.personName))
			DeviceUtils.showToast(owner.page.activity, owner.page.getResources().getString(R.string.person_name_empty));
	}

}
