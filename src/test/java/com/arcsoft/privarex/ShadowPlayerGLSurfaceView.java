/*
 * Applies the surface-holder shadow to GLSurfaceView as well and turns its pause and resume into
 * no-ops, so activity lifecycle calls never reach the GL thread.
 */
package com.arcsoft.privarex;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's GLSurfaceView for the player tests, on top of the surface holder of
 * {@link ShadowPlayerSurfaceView}: as Robolectric's own, pausing and resuming the view leave its GL
 * thread alone (the host has no GL to render with). The thread ends when the view leaves its
 * window, so the tests close their screens.
 */
@Implements(GLSurfaceView.class)
public class ShadowPlayerGLSurfaceView extends ShadowPlayerSurfaceView {

    /**
     * These bodies replace the real methods outright; nothing is forwarded to GLSurfaceView's own
     * code.
     */
    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }
}
