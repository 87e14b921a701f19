/*
 * Binds one camera to a row of the face manager's camera list, exposing its name, its CameraInfo
 * and the preview bitmap that FaceCameraListAdapter stored on that CameraInfo. setThumbnail pushes
 * that preview into the row's image view.
 */
package com.arcsoft.privarex.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.arcsoft.privarex.data.CameraInfo;

class FaceCameraItemHolder
{
	private ImageView thumbnailView;
	private CameraInfo cameraInfo;
	final FaceManagerFragment fragment;


	public FaceCameraItemHolder(FaceManagerFragment fragment,CameraInfo cameraInfo) {
		this.fragment = fragment;
		this.cameraInfo = cameraInfo;
	}

	public void setThumbnail(ImageView thumbnailView) {
		this.thumbnailView = thumbnailView;
		// With no preview, the image view is left showing whatever its layout set.
		Bitmap bitmap = cameraInfo.getPreview();
		if (bitmap != null)
			this.thumbnailView.setImageBitmap(bitmap);
	}

	public Bitmap getThumbnail() {
		Bitmap bitmap = cameraInfo.getPreview();
		return bitmap;
	}

	public String getCameraName() {
		return cameraInfo.getDisplayName();
	}
	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}
}
