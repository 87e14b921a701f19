/*
 * chooseConfig first counts the configs that can render ES 2.0 with at least 4 bits per colour
 * channel, then fetches them and scans them in the display's order. Depth and stencil act as
 * minimums, while colour and alpha sizes must match exactly. The six sizes are fixed at
 * construction, and GLSurfaceView calls chooseConfig when it sets up the surface.
 */
package com.arcsoft.privarex.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 surface config with at least the given depth and stencil sizes and,
 * among those, exactly the given colour sizes when the display has one; otherwise the first
 * ES 2.0 config.
 */
class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL10 has no constant for the ES 2.0 renderable bit, so it is defined here with its EGL
     * value.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;
    private final int depth;
    private final int stencil;

    EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.stencil = stencil;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] spec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE };
        int[] count = new int[1];
        // This first call passes no array and only fills count. The second call fills the array.
        egl.eglChooseConfig(display, spec, null, 0, count);
        if (count[0] <= 0) {
            throw new IllegalArgumentException("No OpenGL ES 2.0 configs match");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        for (EGLConfig config : configs) {
            if (value(egl, display, config, EGL10.EGL_DEPTH_SIZE) < depth
                    || value(egl, display, config, EGL10.EGL_STENCIL_SIZE) < stencil) {
                continue;
            }
            // Asked for 8, 8, 8, 0 with depth 16, this returns the first config with 8-bit RGB, no
            // alpha and at least 16 bits of depth; a 5-6-5 config is passed over.
            if (value(egl, display, config, EGL10.EGL_RED_SIZE) == red
                    && value(egl, display, config, EGL10.EGL_GREEN_SIZE) == green
                    && value(egl, display, config, EGL10.EGL_BLUE_SIZE) == blue
                    && value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alpha) {
                return config;
            }
        }
        // The fallback ignores depth and stencil as well, so it may have less of either than was
        // asked for.
        return configs[0];
    }

    private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] result = new int[1];
        // An attribute that cannot be read counts as 0. Such a config then fails any depth or
        // stencil minimum above 0 and any exact colour match above 0.
        return egl.eglGetConfigAttrib(display, config, attribute, result) ? result[0] : 0;
    }
}
