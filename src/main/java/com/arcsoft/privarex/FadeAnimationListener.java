/*
 * Animation listener for a fade of one view: start and repeat are ignored, and at the end the
 * view's visibility is set from the fade's target value.
 */
package com.arcsoft.privarex;

import android.view.View;
import android.view.animation.Animation;

/**
 * Settles a faded view: gone when it faded out to 0, visible otherwise.
 */
class FadeAnimationListener implements Animation.AnimationListener {
    final PlayerBarController owner;
    final int to;
    final View view;

    FadeAnimationListener(PlayerBarController owner, int to, View view) {
        this.owner = owner;
        this.to = to;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any target other than 0, such as 1, leaves the view visible; GONE also frees its layout
        // space.
        view.setVisibility(to == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
