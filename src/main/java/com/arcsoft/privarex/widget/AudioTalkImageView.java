/*
 * Push-to-talk image whose hit area is a circle of radius half the view width, centered on the
 * view. Touch transitions set a pressed flag, and each change goes through dispatchPressed, which
 * notifies the TalkButtonListener only when the microphone permission checks pass.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.utils.PermissionUtils;

public class AudioTalkImageView extends ImageView {

    private boolean pressed = false;
    private TalkButtonListener listener;

    public AudioTalkImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Every event returns true, so the gesture stays with this view; moving outside while
        // pressed counts as a release.
        if (isInsideCircle(event.getX(), event.getY())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!pressed) {
                        pressed = true;
                        dispatchPressed(pressed);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pressed) {
                        pressed = false;
                        dispatchPressed(pressed);
                    }
                    break;
                default:
                    result = super.onTouchEvent(event);
                    break;
            }
        } else if (pressed) {
            pressed = false;
            dispatchPressed(pressed);
        }

        return result;
    }

    public void setAudioTalkViewListener(TalkButtonListener listener) {
        this.listener = listener;
    }

    private boolean isInsideCircle(float x, float y) {
        // Uses only the width as the radius: in a 100×100 view the point (90, 90) lies about 56.6
        // px from the center, beyond 50, so it is outside.
        double dis = Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
        return dis <= getWidth() / 2;
    }
    private void dispatchPressed(boolean pressed) {
        if (pressed) {
            // The context is cast to Activity, so the view must live in an Activity context or
            // this throws ClassCastException. The press reaches the listener only when the request
            // call returns true; request code 3 identifies the permission request.
            if (PermissionUtils.requestPermissionsIfNeeded((Activity) getContext(), PermissionUtils.microphonePermissions, 3)) {
                if (listener != null) {
                    listener.onTalkPressed();
                }
            }
        } else {
            // The release is reported only when the permission check passes at that moment.
            if (PermissionUtils.checkPermissions((Activity) getContext(), PermissionUtils.microphonePermissions)) {
                if (listener != null) {
                    listener.onTalkReleased();
                }
            }
        }
    }
}
