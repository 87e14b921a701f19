/*
 * Captures the activity, user id and time range when a player is requested. When the renderer
 * reports its view ready, it wraps the renderer and request in a StartTimelineRunnable and queues
 * that on the activity's handler. Its final fields are what that runnable reads to start playback.
 */
package com.arcsoft.privarex;

/**
 * Player-ready callback carrying the user id and time range used to start timeline playback.
 */
class Player1Activity$TimelinePlayerCallback implements PlayerCallback {
   final Player1Activity activity;
   final String userId;
   final long[] timeRange;

   Player1Activity$TimelinePlayerCallback(Player1Activity activity, String userId, long[] timeRange) {
      this.activity = activity;
      this.userId = userId;
      this.timeRange = timeRange;
   }

   @Override
   public void onVideoViewReady(VideoRenderer player, Object request) {
      // Hands the result to the UI thread ahead of pending messages; the runnable rechecks state
      // itself.
      this.activity.handler.postAtFrontOfQueue(new Player1Activity$TimelinePlayerCallback$StartTimelineRunnable(this, player, request));
   }
}
