/*
 * Runs face detection through a native handle, where zero means uninitialised. init loads a model
 * file that must exist. detectFaces returns the face rectangles found in an image file, and uninit
 * frees the handle. init throws if called again before uninit.
 */
package evmetia.veenginev4.veutils;

import java.io.File;
import java.util.ArrayList;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veutils.MRectF;

public class MFaceDetector {
	private int mHandle = 0;

	private native int nativeInit(String seetaFaceModelFile);

	private native ArrayList<MRectF> nativeDetectFaces(int handle,
			String imageFile);

	private native void nativeDestory(int handle);

	public void init(String seetaFaceModelFile) throws MInitException,
			MParamInvalidException, MRepeatInitException {
		if (mHandle != 0) {
			throw new MRepeatInitException();
		}

		File file = new File(seetaFaceModelFile);
		if (!file.exists()) {
			throw new MParamInvalidException("file not exists: "
					+ seetaFaceModelFile);
		}

		mHandle = nativeInit(seetaFaceModelFile);
		// A zero handle from native code means loading failed.
		if (mHandle == 0) {
			throw new MInitException();
		}
	}

	/**
	 * Returns null, rather than throwing, when not initialised or when the image file does not
	 * exist.
	 */
	public ArrayList<MRectF> detectFaces(String imageFile) {
		if (mHandle == 0)
			return null;

		File file = new File(imageFile);
		if (!file.exists())
			return null;

		return nativeDetectFaces(mHandle, imageFile);
	}

	public void uninit() {
		if (mHandle != 0) {
			nativeDestory(mHandle);
			mHandle = 0;
		}
	}
}
