/*
 * Mutable holder that pairs a FaceGroup with its decoded Bitmap plus loading and retry-count
 * fields. setFaceState writes through to the FaceGroup it shares.
 */
package com.arcsoft.privarex.data;

import android.graphics.Bitmap;

public class FaceThumbnail
{
	public int			retryCount	= 0;

	public boolean		loading		= false;

	public FaceGroup	face;

	public Bitmap		bitmap;

	public FaceThumbnail(FaceGroup face)
	{
		this.face = face;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
	public void setFaceState(FaceFeature state) {
		face.setState(state);
	}
}
