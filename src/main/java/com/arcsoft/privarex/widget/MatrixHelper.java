/*
 * A static helper over android.opengl.Matrix that keeps all matrices in shared static arrays. The
 * projection is a frustum from -1 to 1 on both axes with near 1 and far 20, set once. initStack
 * resets the model, rotate accumulates rotations into it, and the getters multiply view by model
 * and then by the projection. The returned arrays are overwritten by the next call and the state
 * is shared, so callers must copy what they keep and use it from one thread.
 */
package com.arcsoft.privarex.widget;

import android.opengl.Matrix;

/**
 * The matrices a {@link ViewPose} draws with: a model matrix built from rotations, a camera (view)
 * matrix and a fixed perspective projection, combined into the model-view and
 * model-view-projection matrices.
 */
final class MatrixHelper {
    private static final float[] projection = new float[16];
    private static final float[] view = new float[16];
    private static final float[] model = new float[16];
    private static final float[] mv = new float[16];
    private static final float[] mvp = new float[16];

    static {
        Matrix.frustumM(projection, 0, -1f, 1f, -1f, 1f, 1f, 20f);
        Matrix.setIdentityM(view, 0);
        Matrix.setIdentityM(model, 0);
    }

    private MatrixHelper() {
    }

    /** Starts a new model transform from the identity. */
    static void initStack() {
        Matrix.setIdentityM(model, 0);
    }

    static void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
            float upX, float upY, float upZ) {
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /** Rotates the model by angle degrees round the axis (x, y, z). */
    static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(model, 0, angle, x, y, z);
    }

    static float[] getMvMatrix() {
        Matrix.multiplyMM(mv, 0, view, 0, model, 0);
        return mv;
    }

    static float[] getMvpMatrix() {
        Matrix.multiplyMM(mv, 0, view, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, mv, 0);
        return mvp;
    }
}
