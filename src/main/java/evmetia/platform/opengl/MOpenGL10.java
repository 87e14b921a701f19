/*
 * Sets up OpenGL ES 2 rendering through the javax EGL10 interface. initOpenGL initializes the
 * default display, picks one config with a 16-bit depth buffer, creates a context, wraps the
 * holder in a window surface and makes it current. suspendOpenGL destroys only the window surface
 * and keeps the display, config and context, so resumeOpenGL can build a surface on a new holder.
 * mSuspend makes suspend and resume alternate.
 */
package evmetia.platform.opengl;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class MOpenGL10 extends MOpenGL {
	private EGL10 mEGL;
	
	MOpenGL10() {
		
	}
	
	public boolean initOpenGL(Object surface, int[] config) {
		// A null argument, a non-holder, or a holder with an invalid surface fails before any EGL
		// call.
		if ((surface == null) || !(surface instanceof SurfaceHolder) || !((SurfaceHolder)surface).getSurface().isValid()) {
			return false;
		}
		
		mEGL = (EGL10)EGLContext.getEGL();
		
		mDisplay = (EGLDisplay)mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		
		int[] version = new int[2];
		if (!mEGL.eglInitialize((EGLDisplay)mDisplay, version)) 
			return false;
		
		int[] configSpec = new int[]{  
                EGL10.EGL_DEPTH_SIZE, 16, // for 3D
                12352, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                                                EGL10.EGL_NONE//the end  
        };
		EGLConfig[] eglConfig = new EGLConfig[1];
		int[] num_config = new int[1];  
		// Only one config is requested; the first match goes to eglConfig[0], and num_config is
		// not read.
		if (!mEGL.eglChooseConfig((EGLDisplay)mDisplay, configSpec, eglConfig, 1, num_config)) {
			return false;
		}
		
		mConfig = (EGLConfig)eglConfig[0];
		
		mContext = (EGLContext)mEGL.eglCreateContext((EGLDisplay)mDisplay, (EGLConfig)mConfig, EGL10.EGL_NO_CONTEXT, new int [] {
	             12440, 2, // EGL_CONTEXT_CLIENT_VERSION
	             EGL10.EGL_NONE 
	             });
		
		// If this step or a later one fails, the method returns false with the earlier handles
		// still in the fields.
		if (mContext == EGL10.EGL_NO_CONTEXT) {
			return false;
		}
		
		mSurface = (EGLSurface)mEGL.eglCreateWindowSurface((EGLDisplay)mDisplay, (EGLConfig)mConfig, surface, null);
		if (mSurface == EGL10.EGL_NO_SURFACE) {
			return false;
		}
		
		if (!mEGL.eglMakeCurrent((EGLDisplay)mDisplay, (EGLSurface)mSurface, (EGLSurface)mSurface, (EGLContext)mContext)) {  
            return false;
        }
		
		mSuspend = false;
		
		return true;
	}
	
	public void uninitOpenGL() {
		// Unbinding first means the surface and context are not current when they are destroyed.
		mEGL.eglMakeCurrent((EGLDisplay)mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		
		mEGL.eglDestroySurface((EGLDisplay)mDisplay, (EGLSurface)mSurface);
		
		mSurface = null;  
		  
		mEGL.eglDestroyContext((EGLDisplay)mDisplay, (EGLContext)mContext);
		
		mContext = null;
		
		mEGL.eglTerminate((EGLDisplay)mDisplay);
	}

	@Override
	public boolean suspendOpenGL() {
		if (mSuspend) {
			return false;
		}
		
		mEGL.eglMakeCurrent((EGLDisplay)mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		
		mEGL.eglDestroySurface((EGLDisplay)mDisplay, (EGLSurface)mSurface);
		
		mSurface = null;
		
		mSuspend = true;
		
		return true;
	}

	@Override
	public boolean resumeOpenGL(Object surface) {
		// A resume is allowed only after a successful suspend; a second resume in a row returns
		// false.
		if (!mSuspend) {
			return false;
		}
		
		if ((surface == null) || !(surface instanceof SurfaceHolder) || !((SurfaceHolder)surface).getSurface().isValid()) {
			return false;
		}
		
		// The create and make-current results are not checked here, so true is returned once the
		// holder passes the validity check.
		mSurface = (EGLSurface)mEGL.eglCreateWindowSurface((EGLDisplay)mDisplay, (EGLConfig)mConfig, surface, null);
		
		mEGL.eglMakeCurrent((EGLDisplay)mDisplay, (EGLSurface)mSurface, (EGLSurface)mSurface, (EGLContext)mContext);
		
		mSuspend = false;
		
		return true;
	}
}
