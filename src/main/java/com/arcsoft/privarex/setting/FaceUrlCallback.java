/*
 * Receives the downloaded face picture's path and starts FaceBitmapTask to decode it, unless the
 * page has finished or the path is empty.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;

import com.arcsoft.privarex.account.FacePictureCallback;

class FaceUrlCallback implements FacePictureCallback {
	final FaceRecognizePage page;

	FaceUrlCallback(FaceRecognizePage page) {
		this.page = page;
	}

	@Override
	public void onResult(String personID, String result) {
		if (!page.finished)
			if (!TextUtils.isEmpty(result)) {
				FaceBitmapTask task = new FaceBitmapTask(this, result);
				task.execute();
			}
	}
}
