/*
 * Runs a native producer for a bound MStream, created from an initialised MContext, an
 * MProducerParam whose mDstFile must be non-blank, and an MDisplayContext. As in the player
 * session, mHandle is the only state checked and zero means not initialised. Each control method
 * checks the handle before its native call and maps a non-zero result to MProcessException. init
 * must come first and unInit releases the native producer; bindStream attaches the stream, and
 * start, pause, resume and cancel act on the producer.
 */
package evmetia.veenginev4.session;

import evmetia.platform.MPlatform;
import evmetia.veenginev4.basicstruct.MDisplayContext;
import evmetia.veenginev4.basicstruct.MProducerParam;
import evmetia.veenginev4.exception.MInitException;
import evmetia.veenginev4.exception.MNotInitException;
import evmetia.veenginev4.exception.MParamInvalidException;
import evmetia.veenginev4.exception.MProcessException;
import evmetia.veenginev4.exception.MRepeatInitException;
import evmetia.veenginev4.stream.MStream;

public class MProducerSession {
	private int mJNIGlobalRef_ProducerStatusListener = 0;
	/**
	 * Native producer handle; 0 means not initialised or already released.
	 */
	private int mHandle = 0;
	
	public void init(MContext context, MProducerParam producerParam, MDisplayContext displayContext, ISessionStatusListener producerStatusListener) 
			throws MInitException, MParamInvalidException, MRepeatInitException {
		if (0 != this.mHandle) {
			throw new MRepeatInitException();
		}

		// Rejects a null context, param or displayContext, and an mDstFile that is null or only
		// whitespace such as "  "; the listener is not checked.
		if (null == context || null == producerParam || null == producerParam.mDstFile ||
		        "".equals(producerParam.mDstFile.trim()) || null == displayContext) {
			throw new MParamInvalidException();
		}
		
		this.mHandle = nativeCreate(context, producerParam, displayContext, producerStatusListener);
		
		if (this.mHandle == 0) {
			throw new MInitException();
		}
	} 
	/**
	 * Ignores the native result and clears the handle, so a second call does nothing.
	 */
	public void unInit() {
		if (0 != this.mHandle) {
			nativeDestroy(this.mHandle);
			this.mHandle = 0;
		} 
	} 
	
	/**
	 * Only a null stream is rejected here; binding errors come back as MProcessException with the
	 * native code.
	 */
	public void bindStream(MStream stream) 
		throws MNotInitException, MParamInvalidException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		if (null == stream) {
			throw new MParamInvalidException();
		}
		
		int nRes = nativeBindStream(this.mHandle, stream);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	
	public void unbindStream() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		} 
		
		int nRes = nativeUnbindStream(this.mHandle);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	public void start() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativeStart(this.mHandle);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	public void pause() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativePause(this.mHandle);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	
	public void resume() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		int nRes = nativeResume(this.mHandle);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	
	public void cancel() throws MNotInitException, MProcessException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}

		int nRes = nativeCancel(this.mHandle);
		if (0 != nRes) {
			throw new MProcessException(nRes);
		}
	} 
	
	/**
	 * nativeSuspendContext's result is discarded, so only MNotInitException can be thrown.
	 */
	public void suspendContext() throws MNotInitException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}
		
		nativeSuspendContext(this.mHandle);
	}
	
	/**
	 * MPlatform.isSurfaceHolderValid decides whether the argument is accepted, and the surface
	 * MPlatform.getSurface derives is what native code receives; the native result is not checked.
	 */
	public void resumeContext(Object holderOrSurface) throws MNotInitException, MParamInvalidException {
		if (0 == this.mHandle) {
			throw new MNotInitException();
		}

		if( !MPlatform.isSurfaceHolderValid(holderOrSurface)){
			throw new MParamInvalidException("holderOrSurface is not a valid instance of Surface!!!");
		}
		
		nativeResumeContext(this.mHandle, MPlatform.getSurface(holderOrSurface));
	}
	
	private native int nativeCreate(MContext context, MProducerParam producerParam, MDisplayContext displayContext, ISessionStatusListener producerStatusListener);
	
	private native int nativeDestroy(int handle);
	
	private native int nativeBindStream(int handle, MStream stream);
	
	private native int nativeUnbindStream(int handle);
	
	private native int nativeStart(int handle);
	
	private native int nativePause(int handle);
	
	private native int nativeResume(int handle);
	
	private native int nativeCancel(int handle);
	
	private native int nativeSuspendContext(int handle);
	
	private native int nativeResumeContext(int handle, Object holderOrSurface);
}
