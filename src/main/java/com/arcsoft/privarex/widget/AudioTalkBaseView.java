/*
 * Subclasses draw the button and call dispatchPressed on touch. The base class then swaps
 * currentBitmap between the two images, redraws, and forwards the press or release to the
 * listener. The rank and pressed fields are shared between reset and the subclasses' setRank. A
 * press reaches the listener only when requestPermissionsIfNeeded returns true, and a release only
 * when checkPermissions returns true, so without the permission the listener hears neither.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.privarex.utils.PermissionUtils;

/**
 * Base of the round push-to-talk buttons that show the talk level: it holds the button images,
 * the level (rank) and the pressed state, and tells the listener of presses and releases while
 * the microphone permission is granted (a press asks for it first).
 */
public abstract class AudioTalkBaseView extends View {
    protected Bitmap normalBitmap;
    protected Bitmap pressedBitmap;
    /**
     * The image being shown. Within this class it is only ever set to normalBitmap or
     * pressedBitmap.
     */
    protected Bitmap currentBitmap;
    protected int rank;
    protected boolean pressed;
    private TalkButtonListener listener;

    public AudioTalkBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setRank(int rank);

    /**
     * Shows the loudness of the talk, in decibels.
     */
    public abstract void setDecibel(long decibel);

    public void setAudioTalkViewListener(TalkButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Back to released, at level 0.
     */
    public void reset() {
        pressed = false;
        rank = 0;
        currentBitmap = normalBitmap;
        invalidate();
    }

    /**
     * Whether the point lies in the circle of half the view's width around its centre.
     */
    protected boolean isInsideCircle(float x, float y) {
        // The centre uses int halves. For a 100-wide view a touch at (100, 50) is at distance 50
        // from (50, 50) and still counts as inside.
        double distance = Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
        return distance <= getWidth() / 2;
    }

    /**
     * The parameter hides the pressed field, which this method leaves unchanged.
     */
    protected void dispatchPressed(boolean pressed) {
        currentBitmap = pressed ? pressedBitmap : normalBitmap;
        invalidate();
        if (pressed) {
            // getContext() must be an Activity, or this cast throws ClassCastException. 3 is the
            // request code passed with the permission request.
            if (PermissionUtils.requestPermissionsIfNeeded((Activity) getContext(), PermissionUtils.microphonePermissions, 3)
                    && listener != null) {
                listener.onTalkPressed();
            }
        } else if (PermissionUtils.checkPermissions((Activity) getContext(), PermissionUtils.microphonePermissions)
                && listener != null) {
            listener.onTalkReleased();
        }
    }
}
