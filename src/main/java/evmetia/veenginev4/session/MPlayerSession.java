/*
 * Controls a native player created from an initialised MContext and an MDisplayContext. mHandle,
 * set by init and cleared by unInit, is the only state checked, and zero means not initialised.
 * bindStream and unbindStream attach and detach an MStream, and play, pause, stop and seekTo act
 * on the player. Each of these throws MNotInitException before init and MProcessException on a
 * non-zero native result. resumeContext hands the native side a surface obtained through
 * MPlatform, and setProp, getProp and setMode pass numeric settings straight through.
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MPlayerStatus;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.stream.MStream;
import evmetia.veutils.MBitmap;

public class MPlayerSession {
	// nSnapshotSkipFlag;
    public static final int SNAPSHOT_SKIP_NONE = 0;
    /**
     * Together with SNAPSHOT_SKIP_NONE (0), these are distinct powers of two for getCurFrame, so
     * they can be ORed, e.g. SNAPSHOT_SKIP_TEXT | SNAPSHOT_SKIP_VIDEOFRAME = 5.
     */
    public static final int SNAPSHOT_SKIP_TEXT = 1;
    public static final int SNAPSHOT_SKIP_DRAWING = 2;
    public static final int SNAPSHOT_SKIP_VIDEOFRAME = 4;
    public static final int SNAPSHOT_SKIP_MO_TEXT = 8;
	// Prop;
	public static final int PROP_RANGE  = 32769;
	public static final int PROP_SEEK_DIR= 32770;
	public static final int PROP_VOLUME= 32771;
	
	private int mJNIGlobalRef_PlayerStatusListener = 0;
	/**
	 * Native player handle; 0 means not initialised or already released.
	 */
	private int mHandle = 0;
	
	private static final int PROP_BASE = 32768;
	
	/**
	 * context and displayContext must be non-null, but the listener is not checked and goes to
	 * native creation as given.
	 */
	public void init(MContext context, MDisplayContext displayContext, ISessionStatusListener playerStatusListener) 
			throws MInitException, MParamInvalidException, MRepeatInitException {
		if (0 != mHandle) {
			throw new MRepeatInitException();
		}
		
		if (null == context || null == displayContext) {
			throw new MParamInvalidException();
		}
		
		this.mHandle = nativeCreate(context, displayContext, playerStatusListener);
		
		if (this.mHandle == 0) {
			throw new MInitException();
		}
	} 
	
	/**
	 * Ignores nativeDestroy's result and always clears the handle, so a later init can create a
	 * new player.
	 */
	public void unInit() {
		if (0 != this.mHandle) {
			nativeDestroy(this.mHandle);
			this.mHandle = 0;
		} 
	} 
	
	/**
	 * packerType and bTwoPassPlay pass through unchecked; only a null stream is rejected here.
	 */
	public void bindStream(MStream stream, int packerType, boolean bTwoPassPlay) 
		throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		if (null == stream) {
			throw new MParamInvalidException();
		} 

		int nRes = nativeBindStream(mHandle, stream, packerType, bTwoPassPlay);
		if (nRes != 0) { 
			throw new MProcessException(nRes);
		}
	} 
	
	public void unbindStream() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativeUnbindStream(mHandle);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	} 

	public void play() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativePlay(mHandle);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	} 
	public void pause() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
	
		int nRes = nativePause(mHandle);
		if(nRes != 0){
			throw new MProcessException(nRes);
		}
	}
	
	public void stop() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		

		int nRes = nativeStop(mHandle);
		if(nRes != 0){
				throw new MProcessException(nRes);
		}
	}
	
	/**
	 * time and bAccuracy go to native code as given; a non-zero result throws MProcessException
	 * carrying the native code.
	 */
	public void seekTo(int time, boolean bAccuracy) throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativeSeekTo(mHandle, time, bAccuracy);
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * nativeSuspendContext's result is discarded, so this throws only when not initialised.
	 */
	public void suspendContext() throws MNotInitException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		nativeSuspendContext(this.mHandle);
	}
	
	/**
	 * Rejects null first, then anything MPlatform.isSurfaceHolderValid refuses, and passes on the
	 * surface that MPlatform.getSurface derives; the native result is not checked.
	 */
	public void resumeContext(Object holderOrSurface) throws MNotInitException, MParamInvalidException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		if (holderOrSurface == null) {
			throw new MParamInvalidException("ResumeContext: holderOrSurface param is null!!!");
		}
		if( !MPlatform.isSurfaceHolderValid(holderOrSurface)){
			throw new MParamInvalidException("holderOrSurface is not a valid instance of Surface!!!");
		}
		
		nativeResumeContext(this.mHandle, MPlatform.getSurface(holderOrSurface));
	}
	
	public MBitmap getCurFrame(int nSnapshotSkipFlag){
		if (0 == this.mHandle) {
			throw null;
		}
		
		return nativeGetCurFrame(this.mHandle, nSnapshotSkipFlag);
	}
	
	public void disableDisplay(boolean bDisplay) throws MNotInitException, MProcessException{
		if (0 == this.mHandle) {
			throw new MNotInitException();
		} 
		
		int nRes = nativeDisableDisplay(this.mHandle,bDisplay);
	
		if (nRes != 0) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Returns null before init, otherwise the native MPlayerStatus typed as Object, so callers
	 * must cast.
	 */
	public Object getStatus(){
		if (0 == this.mHandle) {
			return null;
		}
		
		return nativeGetStatus(this.mHandle);
	}
	
	/**
	 * Does nothing when not initialised, as does refreshStream, and neither reports the native
	 * result.
	 */
	public void refreshDisplay() {
		if (0 != this.mHandle) {
			nativeRefreshDisplay(this.mHandle);
		}
	}
	
	public void refreshStream() {
		if (0 != this.mHandle) {
			nativeRefreshStream(this.mHandle);
		}
	}
	
	/**
	 * Passes any id through unchanged, such as PROP_VOLUME; a null value is refused with
	 * MParamInvalidException before native code is reached.
	 */
	public void setProp(int id, Object objValue) throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		} 
		
		if (null == objValue) {
			throw new MParamInvalidException();
		} 

		int nRes = nativeSetProp(this.mHandle, id, objValue);

		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	}
	
	public void setMode(int nMode) throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		} 

		int nRes = nativeSetMode(this.mHandle, nMode);

		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	}
	
	/**
	 * Returns null when not initialised, so a null result does not by itself mean the property is
	 * unset.
	 */
	public Object getProp(int id) {
		if (0 == this.mHandle) {
			return null;
		} 
		
		return nativeGetProp(this.mHandle, id);
	}
	
	private native int nativeCreate(MContext context, MDisplayContext displayContext, ISessionStatusListener playerStatusListener);
	
	private native int nativeDestroy(int handle);
	
	private native int nativePreload(int handle, ISessionStatusListener playerStatusListener);
	
	private native int nativeBindStream(int handle, MStream stream, int packType, boolean bTwoPassPlay);
	
	private native int nativeUnbindStream(int handle);
	
	private native int nativeSuspendContext(int handle);
	
	private native int nativeResumeContext(int handle, Object holderOrSurface);
	
	private native int nativePlay(int handle);
	
	private native int nativePause(int handle);
	
	private native int nativeStop(int handle);
	
	private native int nativeSeekTo(int handle, int time, boolean bAccuracy);
	
	private native boolean nativeIsSeekable(int handle, int time);
	
	private native MBitmap nativeGetCurFrame(int handle, int nSnapshotSkipFlag);
	
	private native int nativeDisableDisplay(int handle, boolean bDisplay);
	
	private native MPlayerStatus nativeGetStatus(int handle);
	
	private native int nativeRefreshDisplay(int handle);
	
	private native int nativeRefreshStream(int handle);
	
	private native int nativeSetProp(int handle, int id, Object objValue);
	
	private native Object nativeGetProp(int handle, int id);
	
	private native int nativeSetMode(int handle, int nMode);

}
