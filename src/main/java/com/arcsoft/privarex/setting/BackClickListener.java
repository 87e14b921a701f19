/*
 * Mirrors handleBack for the quit button: on the intro step it finishes the activity at most once,
 * guarded by finished, and on later steps it goes back one page.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final FaceRecognizePage page;

	BackClickListener(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (page.step == FaceStep.Step_Intro) {
			if(!page.finished){
				page.finished = true;
				page.activity.finish();
			}
		} else {
			page.previousPage();
		}
	}
}
