/*
 * After registerFace succeeds or skips an empty name, sets RESULT_OK with an Intent for the shown
 * action and finishes the activity, at most once via finished.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.content.Intent;

class OkStateListener implements StateChangedListener {
	final OkClickListener owner;

	OkStateListener(OkClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onToggled(boolean on) {
		if (!owner.page.finished) {
			owner.page.finished = true;
			owner.page.activity.setResult(Activity.RESULT_OK, new Intent("com.talmera.aws.ResultActionFaceManager"));
			owner.page.activity.finish();
		}
	}

}
