/*
 * Base for an EGL setup that keeps the display, context, config and surface handles as plain
 * Objects, so callers need no EGL types. getIntance returns the reflective EGL14 variant at API
 * level 18 or higher and the EGL10 variant below it.
 */
package evmetia.platform.opengl;

import evmetia.platform.MPlatform;

public abstract class MOpenGL {
	protected Object mDisplay, mContext, mConfig, mSurface;
	protected boolean mSuspend;
	
	public static MOpenGL getIntance() {
		if (MPlatform.getOSVersion() >= 18) {
			return new MOpenGL14();
		}
		return new MOpenGL10();
	}
	
	public abstract boolean initOpenGL(Object surface, int[] config);
	public abstract void uninitOpenGL();
	public abstract boolean suspendOpenGL();
	public abstract boolean resumeOpenGL(Object surface);
		
	public Object getDisplay() {
		return (Object) mDisplay;
	}
	public Object getContext() {
		return (Object) mContext;
	}
	public Object getConfig() {
		return (Object) mConfig;
	}
	public Object getSurface() {
		return (Object) mSurface;
	}
}
