/*
 * Wraps one native thumbnail generator behind an int handle, where zero means uninitialised. init
 * builds it from a context and source settings. getThumbnail has native code render, then returns
 * the source's bitmap. unInit destroys it. init throws if called again before unInit succeeds.
 */
package evmetia.veenginev4.thumbnail;

import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.session.MContext;
import evmetia.veutils.MBitmap;

public class MThumbnailMgr {
	@SuppressWarnings("unused")
	private int mHandle = 0;
	/**
	 * Same object as MThumbnailSrcInfo.mBitmap from the last successful init; getThumbnail returns
	 * it.
	 */
	private MBitmap    mBitmap = null;
	
	private native int nativeCreate(MContext theVEContext, MThumbnailSrcInfo theSrcInfo);
	private native int nativeDestroy(int theHandle);
	private native int nativeGetThumbnail(int theHandle, int theFormat);
	
	public void init(MContext theVEContext, MThumbnailSrcInfo theSrcInfo) throws MInitException, MParamInvalidException, MRepeatInitException {
		if(mHandle != 0) {
			throw new MRepeatInitException();
		}
		if(null == theVEContext || null == theSrcInfo) {
			throw new MParamInvalidException();
		}
		mHandle = nativeCreate(theVEContext, theSrcInfo);
		if(mHandle == 0) {
			throw new MInitException();
		} else {
			mBitmap = theSrcInfo.mBitmap;
		}
	}
	
	public void unInit() throws MProcessException {
		if(mHandle != 0) {
			int err = nativeDestroy(mHandle);
			// On a non-zero result the handle is kept, so unInit can be retried.
			if(err != 0) {
				throw new MProcessException(err);
			} else {
				mHandle = 0;
			}
		}
	}
	
	/**
	 * Returns null before init. A non-zero native result throws RuntimeException; otherwise it
	 * returns the bitmap saved at init. frameTime is forwarded unchanged.
	 */
	public MBitmap getThumbnail(int frameTime) {
		if(mHandle == 0) {
			return null;
		}
		int err = nativeGetThumbnail(mHandle, frameTime);
		if(err != 0) {
			throw new RuntimeException("Failed to get thumbnail. err=" + err);
		} else {
			return mBitmap;
		}
	}
}
