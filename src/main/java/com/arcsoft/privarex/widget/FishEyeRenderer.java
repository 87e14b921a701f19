/*
 * Holds the dewarping state of a fisheye view and implements the GL surface callbacks. The owning
 * GL2JNIView writes the Pose, PaneGroup and ModeState fields directly. The setters here change the
 * mode or the selected pane and ask the view to redraw. On the GL thread, surface creation sets a
 * black clear colour, a size change records width and height and sets the viewport, and each frame
 * clears the colour and depth buffers.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.arcsoft.privarex.VideoRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of a {@link GL2JNIView}: holds the fisheye view state that the view's gestures
 * and animations change (the single view's pose, the four EPTZ panes and the mode's own state)
 * and draws the surface. The decoded frames reach the surface through the camera player's native
 * decoder; without frames the surface is cleared to black.
 */
class FishEyeRenderer implements GLSurfaceView.Renderer {

    /** Pose of the single dewarped view. */
    static final class Pose {
        float pitch;
        float yaw;
        float rotation;
        float offset;
        /**
         * The pose starts at the largest tilt that ViewPose allows.
         */
        float tilt = ViewPose.TILT_MAX;
        float blend = 0.8f;
        int position;
    }

    /** The four panes of the EPTZ mode: each has its own pitch and yaw and can cruise. */
    static final class PaneGroup {
        final float[] pitch = new float[4];
        final float[] yaw = new float[4];
        final boolean[] cruising = new boolean[4];
        final boolean[] active = new boolean[4];
        boolean allActive = true;
    }

    /** The state of the panorama and cylinder modes. */
    static final class ModeState {
        float offset;
        float tilt;
        float angle;
        float radius = 1.0f;
    }

    final GL2JNIView view;
    final Context context;
    final Pose pose = new Pose();
    final PaneGroup group = new PaneGroup();
    final ModeState modeState = new ModeState();
    /** Held while a gesture changes several pose values, so a frame never sees half a change. */
    final RenderLock lock = new RenderLock();
    VideoRenderer player;
    int mode;
    /**
     * Last surface size from onSurfaceChanged, 0 until the first call.
     */
    int width;
    int height;

    FishEyeRenderer(GL2JNIView view, Context context) {
        this.view = view;
        this.context = context;
    }

    void setPlayer(VideoRenderer player) {
        this.player = player;
    }

    /**
     * Selects the pane (or the preset view) the gestures act on.
     */
    void setPosition(int position) {
        pose.position = position;
        view.requestRender();
    }

    /**
     * Switches the display mode; the state of the old mode is dropped.
     */
    void setMode(int mode) {
        // Unlike applyMode, this leaves the pane group untouched and requests no redraw. The
        // radius in modeState also keeps its value.
        this.mode = mode;
        modeState.offset = 0;
        modeState.tilt = 0;
        modeState.angle = 0;
    }

    /**
     * Puts the new mode's panes in their start pose and redraws.
     */
    void applyMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < 4; i++) {
            group.pitch[i] = 0;
            // Spreads the four panes a quarter turn apart, at yaw 0, 90, 180 and 270 degrees.
            group.yaw[i] = 90.0f * i;
            group.active[i] = true;
        }
        group.allActive = true;
        view.requestRender();
    }

    void release() {
        // Only the reference is dropped here; no call is made on the player.
        player = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
