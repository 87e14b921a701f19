/*
 * When the name field's keyboard action fires, asks the page to register the typed name, with an
 * EmptyNameStateListener for the outcome.
 */
package com.arcsoft.privarex.setting;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final FaceRecognizePage page;

	EditorActionListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		StateChangedListener listener = new EmptyNameStateListener(this);
		page.registerFace(listener);
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

}
