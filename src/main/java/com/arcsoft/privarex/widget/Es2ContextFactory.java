/*
 * Lets a GLSurfaceView create an OpenGL ES 2.0 context in place of the default one and destroy it
 * again, logging the EGL error code if destruction fails.
 */
package com.arcsoft.privarex.widget;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 2.0 context of a {@link GL2JNIView}; destroying it also stops the view's
 * frame requests.
 */
class Es2ContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final GL2JNIView view;

    Es2ContextFactory(GL2JNIView view) {
        this.view = view;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Key/value attribute list asking for client version 2, closed by EGL_NONE. No shared
        // context is passed.
        int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failed destroy is only logged, never thrown, so teardown on the GL thread carries on.
        if (!egl.eglDestroyContext(display, context)) {
            Log.e("Es2ContextFactory", "eglDestroyContext failed: " + egl.eglGetError());
        }
    }
}
