/*
 * Wraps a native audio frame behind an int handle: init creates the native object, the setters and
 * getters forward to it, and unInit destroys it. A handle of 0 means no native object exists, so
 * init must come before any other call, and unInit returns the object to that state. Integer
 * properties go through the private setPropertyInteger/getPropertyInteger helpers. Source and
 * range use their own checked paths, which throw on bad input or on a non-zero native result.
 */
package evmetia.veenginev4.audioframe;

import evmetia.veenginev4.basicstruct.MPositionRange;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;

public class MAudioFrame {
	/**
	 * Property ids are PROP_BASE ORed with a small index; PROP_BASE is 0x100 << 6 = 0x4000, so
	 * PROP_RANGE is 0x4006 and PROP_TYPE is 0x4007.
	 */
	private final int PROP_BASE				 = 0x100 << 6;
	private final int PROP_REPEAT_MODE       = PROP_BASE | 0x01;
	private final int PROP_MIXPERCENT         = PROP_BASE | 0x02;
	private final int PROP_ADJUST_DB		 = PROP_BASE | 0x03; 
	private final int PROP_RANGE             = PROP_BASE | 0x06;
	private final int PROP_TYPE			     = PROP_BASE | 0x07;  
	
	public static final int MODE_NORMAL      = 0x00;
	public static final int MODE_REPEAT      = 0x01;
	
	public static final int RANGE_FULL      = -1;
	
	public static final int TYPE_MUSIC      = 0;
	public static final int TYPE_RECORD     = 1;
	
	private int mHandle;
	
	public MAudioFrame() {
		super();
		mHandle = 0;
	}
	
	/**
	 * A non-zero handle means the object was already created, so a second init throws instead of
	 * replacing the first native object; if nativeCreate returns 0 the handle stays 0 and init can
	 * be retried.
	 */
	public void init() throws MInitException, MRepeatInitException {
		if(mHandle != 0)
			throw new MRepeatInitException();
		
		mHandle = nativeCreate();
		if(mHandle == 0)
			throw new MInitException();	
	}
	
	/**
	 * Does nothing when never initialised; if nativeDestroy fails the handle is kept, so the
	 * object still counts as initialised and unInit can be called again.
	 */
	public void unInit() throws MProcessException {
		if(mHandle != 0) {
			int res = nativeDestroy(mHandle);
			if(res != 0)
				throw new MProcessException(res);
			
			mHandle = 0;
		}
		return;
	}
	
	public void setSource(String audioSource) throws MNotInitException, MParamInvalidException, MProcessException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		// Whitespace-only paths are rejected as well as null, because the check trims before
		// comparing.
		if(audioSource == null || "".equals(audioSource.trim()))
			throw new MParamInvalidException();
		
		int res = nativeSetSource(mHandle, audioSource);
		if(res != 0)
			throw new MProcessException(res);
	}
	
	public String getSource() {
		if(mHandle == 0)
			return null;
		
		return nativeGetSource(mHandle);
	}
	
	public void setRepeatMode(int mode) {
		setPropertyInteger(PROP_REPEAT_MODE, mode);
	}
	
	/**
	 * Returns -1 when not initialised instead of throwing; getDB, getMixPercent and getType do the
	 * same.
	 */
	public int getRepeatMode() {
		if(mHandle == 0)
			return -1;
		
		return ((Integer)nativeGetProp(mHandle, PROP_REPEAT_MODE)).intValue();
	}
	
	public void setDB(int db) {
		setPropertyInteger(PROP_ADJUST_DB, db);
	}
	
	public int getDB() {
		if(mHandle == 0)
			return -1;
		
		return ((Integer)nativeGetProp(mHandle, PROP_ADJUST_DB)).intValue();
	}
	
	public void setMixPercent(int mixPercent) {
		setPropertyInteger(PROP_MIXPERCENT, mixPercent);
	}
	
	public int getMixPercent() {
		return getPropertyInteger(PROP_MIXPERCENT);
	}
	
	/**
	 * Unlike the integer setters, failures here reach the caller as exceptions.
	 */
	public void setRange(MPositionRange aRange) throws MNotInitException, MParamInvalidException, MProcessException {
		if(mHandle == 0)
			throw new MNotInitException();
		
		if(aRange == null)
			throw new MParamInvalidException();
		
		int res = nativeSetProp(mHandle, PROP_RANGE, aRange);
		if(res != 0)
			throw new MProcessException(res);
	}
	
	public MPositionRange getRange() {
		if(mHandle == 0)
			return null;
		
		return (MPositionRange)nativeGetProp(mHandle, PROP_RANGE);
	}
	
	public void setType(int type) {
		setPropertyInteger(PROP_TYPE, type);
	}
	
	public int getType() {
		return getPropertyInteger(PROP_TYPE);
	}
	
	/**
	 * A missing handle or a non-zero native result shows up only as a printed stack trace, so the
	 * integer setters return normally either way and a caller must read the value back to confirm
	 * it.
	 */
	private void setPropertyInteger(int prop, int value) {
		try {
			if(mHandle == 0)
				throw new MNotInitException();
		}catch(MNotInitException e) {
			e.printStackTrace();
			return;
		}
		
		// Only reached with a non-zero handle, because the not-initialised case above returns
		// after printing.
		int res = nativeSetProp(mHandle, prop, value);
		if(res != 0)
			try {
				throw new MProcessException(res);
			}catch(MProcessException e) {
				e.printStackTrace();
			}
	}
	
	private int getPropertyInteger(int prop) {
		if(mHandle == 0)
			return -1;
		
		return ((Integer)nativeGetProp(mHandle, prop)).intValue();
	}

	
	/**
	 * Equality follows the native handle, so two frames that were never initialised (both handles
	 * 0) compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj instanceof MAudioFrame) && mHandle == ((MAudioFrame)obj).mHandle;
	}
	
	private native int nativeCreate();
	private native int nativeDestroy(int handle);
	private native int nativeSetSource(int handle, String audioSource);
	private native Object nativeGetProp(int handle, int prop);
	private native int nativeSetProp(int handle, int prop, Object value);
	private native String nativeGetSource(int handle);
}
