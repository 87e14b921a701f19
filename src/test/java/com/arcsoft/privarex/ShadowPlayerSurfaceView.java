/*
 * Gives SurfaceView a holder whose surface exists and whose callbacks hear surfaceCreated when the
 * view attaches.
 */
package com.arcsoft.privarex;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for the player tests: on a phone a SurfaceView's holder has a surface, created
 * (and reported to the holder's callbacks) when the view is attached to its window, while
 * Robolectric's fake holder has none and reports nothing. This holder hands out one valid surface
 * (the host's SurfaceTexture-backed Surface) and reports it created on attach, so the app's players
 * can be attached to the view as on a phone. A GLSurfaceView's own callback is left out: the host
 * has no GL to render with.
 */
@Implements(SurfaceView.class)
public class ShadowPlayerSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView surfaceView;

    /**
     * There is one holder per shadowed view, so getHolder always returns the same object and the
     * callbacks the app adds are the ones called on attach.
     */
    private final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
        private Surface surface;

        @Override
        public Surface getSurface() {
            // Created once, on first request; every later call returns the same Surface.
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // Iterates over a copy, so a callback that adds or removes callbacks inside surfaceCreated
        // cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            // Compared by identity: the view itself may be registered on its own holder and is
            // skipped.
            if (callback != surfaceView) {
                callback.surfaceCreated(holder);
            }
        }
    }
}
