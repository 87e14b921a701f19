/*
 * Callback that reports a CameraInfo together with an integer result code and an untyped data
 * object.
 */
package com.arcsoft.privarex.data;

public interface CameraInfoListener
{
	void onCameraResult(CameraInfo camera, int result, Object data);
}
