/*
 * Runs a zoom reset followed by a player restart. It writes the surface size and zero margins into
 * the given layout params, clears the activity's four pan offsets and applies the params. It then
 * restores zoomLevel and the scaled size to their unzoomed values, rebinds the video surface
 * through the controller and restarts playback. Because it changes view layout, it has to run on
 * the main thread.
 */
package com.arcsoft.privarex;

import android.view.ViewGroup;

/**
 * Resets zoom and pan to an unscaled full surface, reapplies the layout, then restarts the player.
 */
class Player1Activity$ResetZoomRestartRunnable
  implements Runnable
{
  final Player1Activity activity;
  final ViewGroup.MarginLayoutParams params;
  /**
   * Selects which playback position thread, if any, follows the restart.
   */
  final int mode;

  Player1Activity$ResetZoomRestartRunnable(Player1Activity activity, ViewGroup.MarginLayoutParams params, int mode)
  {
    this.activity = activity;
    this.params = params;
    this.mode = mode;
  }
  
  @Override
  public void run()
  {
    Logger.debug("TestLayout", "4");
    this.params.width = this.activity.surfaceWidth;
    this.params.height = this.activity.surfaceHeight;
    // Margins and offsets are all zeroed so that the scaled size equals the surface size at zoom
    // 1.0.
    this.params.leftMargin = 0;
    this.params.topMargin = 0;
    this.params.rightMargin = 0;
    this.params.bottomMargin = 0;
    this.activity.leftOffset = 0.0F;
    this.activity.topOffset = 0.0F;
    this.activity.rightOffset = 0.0F;
    this.activity.bottomOffset = 0.0F;
    this.activity.applyLayoutParams(this.params, "onPlayerMagicZoneStatueChanged");
    // Example: a 1080x608 surface gives scaledWidth 1080 and scaledHeight 608 at zoom 1.0.
    this.activity.zoomLevel = 1.0F;
    this.activity.scaledWidth = this.activity.surfaceWidth;
    this.activity.scaledHeight = this.activity.surfaceHeight;
    this.activity.controller.bindVideoSurface(this.activity.videoView, this.activity.surfaceWidth, this.activity.surfaceHeight);
    // restartPlayer comes after bindVideoSurface, so the controller already has the reset size
    // when playback restarts.
    this.activity.restartPlayer();
    // A position thread is started only for modes 0 and 1; other modes start none.
    if (this.mode == 1) {
      new PlaybackPositionThread(this.activity, this.mode).start();
    } else if (this.mode == 0) {
      new PlaybackPositionThread(this.activity, this.mode).start();
    }
  }
}
