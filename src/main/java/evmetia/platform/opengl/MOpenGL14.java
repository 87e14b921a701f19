/*
 * Does the same EGL setup as the EGL10 variant, but reaches android.opengl.EGL14 entirely by
 * reflection. Each step finds the class by name, looks up the static method by its exact parameter
 * types, reads constants from static fields and invokes with a null receiver. initOpenGL runs
 * display, initialize, config, context, window surface and make-current in that order, and each
 * step uses handles stored in the inherited fields by the step before. Reflection failures print a
 * stack trace and become null, which each step maps to false.
 */
package evmetia.platform.opengl;

import android.view.Surface;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MOpenGL14 extends MOpenGL {
	private static final String EGL14		= "android.opengl.EGL14";
	private static final String EGLDISPLAY	= "android.opengl.EGLDisplay";
	private static final String EGLCONTEXT	= "android.opengl.EGLContext";
	private static final String EGLSURFACE	= "android.opengl.EGLSurface";
	private static final String EGLCONFIG	= "android.opengl.EGLConfig";
	
	/**
	 * Passed as a raw attribute key with value 1 in chooseEGLConfig, next to the keys read from
	 * EGL14.
	 */
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	MOpenGL14() {
		
	}
	
	public boolean initOpenGL(Object surface, int[] attrib) {
		// Unlike the EGL10 variant, this path needs an android.view.Surface, not a holder;
		// MPlatform.getSurface returns one from level 18 on.
		if ((surface == null) || !(surface instanceof Surface) || !((Surface)surface).isValid()) {
			return false;
		}
		
		if (!getEGLDisplay()) 
			return false;
		
		if (!initEGL())
			return false;
		
		if (!chooseEGLConfig())
			return false;
		
		if (!createEGLContext())
			return false;
		
		if (!createEGLSurface(surface))
			return false;
		
		if (!makeEGLCurrent())
			return false;
		
		mSuspend = false;
		
		return true;
	}

	public void uninitOpenGL() {
		// Unbinding comes first so the surface and context are not current when destroyed; both
		// destroy helpers clear their field even if the lookup fails.
		makeEGLCurrentNo();
		
		destroyEGLSurface();
		
		destroyEGLContext();
		
		// Termination is skipped if the lookup fails; mDisplay keeps its value in either case.
		Method mtd_dr = getStaticMethod(getEGLClass(), "eglTerminate", getDisplayClass());
		if (mtd_dr != null) {
			invokeStaticMethod(mtd_dr, (Object)mDisplay);
		}
	}

	public boolean suspendOpenGL() {
		if (mSuspend) {
			return false;
		}
		
		// Only the surface is released; the display, config and context stay for resumeOpenGL.
		makeEGLCurrentNo();
		
		destroyEGLSurface();
		
		mSuspend = true;
	
		return true;
	}

	public boolean resumeOpenGL(Object surface) {
		if (!mSuspend) {
			return false;
		}
		
		if ((surface == null) || !(surface instanceof Surface) || !((Surface)surface).isValid()) {
			return false;
		}
		
		// Reuses mConfig and mContext from initOpenGL; a failure here returns before mSuspend is
		// cleared, so a later resume can try again.
		if (!createEGLSurface(surface))
			return false;
		
		if (!makeEGLCurrent())
			return false;
		
		mSuspend = false;
		
		return true;
	}
	
	private Class getEGLClass() {
		return findClass(EGL14);
	}
	
	private Class getDisplayClass() {
		return findClass(EGLDISPLAY);
	}
	
	private Class getContextClass() {
		return findClass(EGLCONTEXT);
	}
	
	private Class getSurfaceClass() {
		return findClass(EGLSURFACE);
	}
	
	private Class getConfigClass() {
		return findClass(EGLCONFIG);
	}
	
	/**
	 * Class.forName runs on every call, so each step repeats its lookups; a missing class gives
	 * null instead of an exception.
	 */
	private Class findClass(String classname) {
		Class result = null;
		try {
			result = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private Object getStaticFieldValue(Class class_slf, String field) {
		Object result = null;
		try {
			Field obj_field = class_slf.getField(field);
			// A null receiver reads a static field; for an instance field the read throws and the
			// result falls back to null.
			result = obj_field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * getMethod matches only public methods with exactly these parameter types; any lookup error,
	 * including a null class, gives null.
	 */
	private Method getStaticMethod(Class clazz, String methodName, Class... parameterTypes) {
		Method method = null;
		try {
			method = clazz.getMethod(methodName, parameterTypes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return method;
	}
	
	/**
	 * Method.invoke unboxes primitive arguments; a null method and an exception inside the call
	 * both give null, the same as a null return.
	 */
	private Object invokeStaticMethod(Method method, Object... args) {
		Object result = null;
		if (method != null) {
			try {
				result = method.invoke(null, args);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return result;
	}

	private boolean getEGLDisplay() {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		if (class_eg14 == null) return result;
		
		Method mtd_gd = getStaticMethod(class_eg14, "eglGetDisplay", int.class);
		if (mtd_gd == null) return result;
		
		// The default-display constant arrives as a boxed Integer and is unboxed for the int
		// parameter of eglGetDisplay.
		Object obj_value = getStaticFieldValue(class_eg14, "EGL_DEFAULT_DISPLAY");
		mDisplay = (Object) invokeStaticMethod(mtd_gd, (Integer)obj_value);
		obj_value = getStaticFieldValue(class_eg14, "EGL_NO_DISPLAY");
		// Success means the returned handle is not the same object as the EGL_NO_DISPLAY constant.
		if ((Object)obj_value != mDisplay) {
			result = true;
		}		
		
		return result;
	}
	
	private boolean initEGL() {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		if ((class_eg14 == null) || (class_dpl == null)) return result;
		
		Method mtd_init = getStaticMethod(class_eg14, "eglInitialize", class_dpl, 
				int[].class, int.class, int[].class, int.class);
		if (mtd_init == null) return result;
		
		int[] version = new int[2];
		// The same array gets the major version at index 0 and the minor version at index 1
		// through the two offset arguments.
		Object obj_value = invokeStaticMethod(mtd_init, mDisplay, version, 0, version, 1);
		if ((obj_value != null) && (Boolean)obj_value) {
			result = true;
		}
		
		return result;
	}
	
	private boolean chooseEGLConfig() {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		Class class_cfg = getConfigClass();
		if ((class_eg14 == null) || (class_dpl == null) || (class_cfg == null)) return result;
		
		Object obj_value = null;
		Method mtd_chs = getStaticMethod(class_eg14, "eglChooseConfig", class_dpl, 
				int[].class, int.class, Array.newInstance(class_cfg, 1).getClass(), int.class, int.class, int[].class, int.class);
		if (mtd_chs == null) return result;
		
		// Requests 8 bits each for red, green and blue, a 16-bit depth buffer, ES 2 rendering and
		// the recordable flag, ended by EGL_NONE. A field that cannot be read unboxes null and
		// throws.
		int[] configSpec = {
				(Integer)getStaticFieldValue(class_eg14, "EGL_RED_SIZE"), 8, 
				(Integer)getStaticFieldValue(class_eg14, "EGL_GREEN_SIZE"), 8, 
				(Integer)getStaticFieldValue(class_eg14, "EGL_BLUE_SIZE"), 8, 
				(Integer)getStaticFieldValue(class_eg14, "EGL_DEPTH_SIZE"), 16, 
		        (Integer)getStaticFieldValue(class_eg14, "EGL_RENDERABLE_TYPE"), 
		                (Integer)getStaticFieldValue(class_eg14, "EGL_OPENGL_ES2_BIT"), 
		        EGL_RECORDABLE_ANDROID, 1, 
		        (Integer)getStaticFieldValue(class_eg14, "EGL_NONE") 
		};
		
		int[] num_config = new int[1];
		Object[] eglConfig = (Object[]) Array.newInstance(class_cfg, 1);
		// Offset 0 and a capacity equal to the array length (1) mean at most one config is
		// written, into slot 0.
		obj_value = invokeStaticMethod(mtd_chs, mDisplay, configSpec, 0, eglConfig, 0, Array.getLength(eglConfig), num_config, 0);
		if ((obj_value == null) || !(Boolean)obj_value) return result;
		
		mConfig = Array.get(eglConfig, 0);
		// A slot the call did not fill is still null from Array.newInstance, so this check fails.
		if (mConfig != null)
			result = true;
		
		return result;
	}
	
	private boolean createEGLContext() {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		Class class_cfg = getConfigClass();
		Class class_ctx = getContextClass();
		if ((class_eg14 == null) || (class_dpl == null) || (class_cfg == null) || (class_ctx == null)) return result;
		
		Method mtd_cc = getStaticMethod(class_eg14, "eglCreateContext", class_dpl, class_cfg, class_ctx, int[].class, int.class);
		if (mtd_cc == null) return result;
		
		int[] contextAttribs = { 
				(Integer)getStaticFieldValue(class_eg14, "EGL_CONTEXT_CLIENT_VERSION"), 2, 
				(Integer)getStaticFieldValue(class_eg14, "EGL_NONE") 
		};
		
		// EGL_NO_CONTEXT as the share argument means no shared context; success is judged only by
		// a non-null return.
		mContext = (Object)invokeStaticMethod(mtd_cc, mDisplay, mConfig, 
				(Object)getStaticFieldValue(class_eg14, "EGL_NO_CONTEXT"), contextAttribs, 0);
		if (mContext != null) {
			result = true;
		}
		
		return result;
	}
	
	private boolean createEGLSurface(Object surface) {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		Class class_cfg = getConfigClass();
		Class class_srf = getSurfaceClass();
		if ((class_eg14 == null) || (class_dpl == null) || (class_cfg == null) || (class_srf == null)) return result;
		
		// The window parameter is declared as Object, so the Surface passes straight through; the
		// attribute list holds only EGL_NONE.
		Method mtd_ws = getStaticMethod(class_eg14, "eglCreateWindowSurface", class_dpl, class_cfg, Object.class, int[].class, int.class);
		if (mtd_ws == null) return result;
		
		int[] surfaceAttribs = { 
				(Integer)getStaticFieldValue(class_eg14, "EGL_NONE") 
			};
		
		mSurface = (Object)invokeStaticMethod(mtd_ws, mDisplay, mConfig, 
				surface, surfaceAttribs, 0);
		if (mSurface != null) {
			result = true; 
		}
		
		return result;
	}
	
	private boolean makeEGLCurrent() {
		boolean result = false;
		
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		Class class_srf = getSurfaceClass();
		Class class_ctx = getContextClass();
		if ((class_eg14 == null) || (class_dpl == null) || (class_srf == null) || (class_ctx == null)) return result;
		
		Method mtd_mc = getStaticMethod(class_eg14, "eglMakeCurrent", class_dpl, 
				class_srf, class_srf, class_ctx);
		if (mtd_mc == null) return result;
		
		Object obj = invokeStaticMethod(mtd_mc, mDisplay, mSurface, mSurface, mContext);
		if ((obj != null) && (Boolean)obj) {
			result = true;
		}
		
		return result;
	}
	
	private void makeEGLCurrentNo() {
		Class class_eg14 = getEGLClass();
		Class class_dpl = getDisplayClass();
		Class class_srf = getSurfaceClass();
		Class class_ctx = getContextClass();
		if ((class_eg14 == null) || (class_dpl == null) || (class_srf == null) || (class_ctx == null)) return;
		
		Method mtd_mc = getStaticMethod(class_eg14, "eglMakeCurrent", class_dpl, 
				class_srf, class_srf, class_ctx);
		if (mtd_mc == null) return;
		
		// Unbinds by passing the no-surface and no-context constants, which are read again from
		// EGL14 on each call.
		invokeStaticMethod(mtd_mc, mDisplay, 
				(Object)getStaticFieldValue(class_eg14, "EGL_NO_SURFACE"), 
		        (Object)getStaticFieldValue(class_eg14, "EGL_NO_SURFACE"), 
		        (Object)getStaticFieldValue(class_eg14, "EGL_NO_CONTEXT"));
	}
	
	private void destroyEGLContext() {
		Method mtd_dc = getStaticMethod(getEGLClass(), "eglDestroyContext", getDisplayClass(), getContextClass());
		if (mtd_dc != null) {
			invokeStaticMethod(mtd_dc, mDisplay, mContext);
		}
		
		// Cleared whether or not the destroy method was found or the call succeeded.
		mContext = null;
	}
	
	private void destroyEGLSurface() {
		Method mtd_ds = getStaticMethod(getEGLClass(), "eglDestroySurface", getDisplayClass(), getSurfaceClass());
		if (mtd_ds != null) {
			invokeStaticMethod(mtd_ds, mDisplay, mSurface);
		}
		
		mSurface = null;
	}
	
}
