/*
 * Decodes a face picture file off the main thread and shows it in the success page's person_face
 * view. FaceUrlCallback starts it with the path it received. doInBackground and onPostExecute only
 * cast their arguments and pass them to loadBitmap and showFaceImage.
 */
package com.arcsoft.privarex.setting;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.common.BitmapLoader;

class FaceBitmapTask extends BackgroundTask {
	final FaceUrlCallback owner;
	final String picturePath;

	FaceBitmapTask(FaceUrlCallback owner, String picture) {
		this.owner = owner;
		picturePath = picture;
	}

	protected Bitmap loadBitmap(Void... params) {
		return BitmapLoader.decodeFile(picturePath, 1);
	}

	protected void showFaceImage(Bitmap result) {
		// The page may have finished while decoding ran, and a failed decode yields null; in
		// either case the image view is left alone.
		if ((!owner.page.finished) && (result != null)) {
			ImageView frame = (ImageView) owner.page.successPage.findViewById(R.id.person_face);
			frame.setImageBitmap(result);
		}
	}

	@Override
	protected Object doInBackground(Object aobj[]) {
		return loadBitmap((Void[]) aobj);
	}

	@Override
	protected void onPostExecute(Object result) {
		showFaceImage((Bitmap) result);
	}
}
