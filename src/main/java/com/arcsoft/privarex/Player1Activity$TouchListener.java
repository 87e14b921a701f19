/*
 * Handles touches on the player screen and splits them by mode and finger count. The controller
 * may consume a touch first. A touch-down restarts a delayed handler message and records the start
 * point used on release. With the GL view, touches inside the video and outside the selector go to
 * the video view. Otherwise one finger drives taps, dragging and control toggling, and two fingers
 * pinch-zoom. Activity fields pinchX/Y, dragX/Y, baseScale and pendingRestart carry state between
 * the events of one gesture.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;

import com.arcsoft.privarex.widget.GestureHelper;

class Player1Activity$TouchListener implements GestureHelper
{
	final Player1Activity activity;

	Player1Activity$TouchListener(Player1Activity activity) {
		this.activity = activity;
	}

    @Override
    public void onTouch(MotionEvent event)
    {
		// A touch the controller consumes affects no timer, drag or zoom.
		if (activity.controller.consumeTouchOutside(event)) {
			return;
		}

		final int count = event.getPointerCount();
		
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			Logger.info("TouchListener", "TouchListener Down Event");
			if (activity.playing) {
				// A timeout of 0 or less disables this. Otherwise the pending 10013 message is
				// removed and re-sent, so each touch-down while playing delays it by the full
				// timeout.
				if (AppConfig.flowSaverTimeout > 0) {
					Logger.info("Player1Activity", "RestartFlowSaver");
					activity.handler.removeMessages(10013);
					activity.handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverTimeout);
				}
			} else {
				Logger.info("Player1Activity", "RestartFlowSaver not playing");
			}

			// Start point for the release-distance check below.
			activity.pinchX = event.getX();
			activity.pinchY = event.getY();
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			activity.controller.setTouchActive(true);
			activity.controller.setTouchActive(true);
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && activity.useGLView)
		{
			float x = event.getX();
			float y = event.getY();
			// Squared distance from the down point, each difference truncated to int before
			// squaring; e.g. down at (10, 20) and up at (13.6, 24.2) gives 3*3 + 4*4 = 25.
			int move = (int)(x - activity.pinchX) * (int)(x - activity.pinchX) + (int)(y - activity.pinchY) * (int)(y - activity.pinchY);
			// Touches for which isBiterateTouched is true skip the show-controls call.
			if (!activity.controller.isBiterateTouched(event)) {
				activity.controller.onTouchUpShowControls(x, y, move, activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight);
			}
		}

		// The view check uses raw screen coordinates, but the selector check uses view-local ones.
		// A touch forwarded to the GL view skips all finger-count handling below.
		if (activity.useGLView && activity.controller.isTouchInView(event.getRawX(), event.getRawY(), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight) && 
			(!activity.controller.isPointInSelectorView((int)event.getX(), (int)event.getY() )) && activity.videoView != null)
		{
			activity.videoView.dispatchTouchEvent(event);
		}
		else if (count == 1)
        {
            if (activity.playing)
            {
				// Taps reach the gesture detector only while playing and inside the video area.
				if (activity.controller.isTouchInView(event.getX(), event.getY(), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight)) {
					activity.gestureDetector.onTouchEvent(event);
				}
            }

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activity.pinchX = event.getX();
				activity.pinchY = event.getY();

				// start drag
				if (activity.controller.isTouchInView(event.getX(), event.getY(), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight)) {
					activity.dragX = event.getX();
					activity.dragY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// drag
				float diffX = event.getX() - activity.dragX;
				float diffY = event.getY() - activity.dragY;
				// Panning happens only when zoomLevel differs from 1.0 by more than 0.00001.
				// dragX/Y advance on each move, so every pan step is relative to the previous
				// event.
				if (activity.controller.isTouchInView(event.getX(), event.getY(), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight)) {
					if (Math.abs(activity.zoomLevel - 1.0) > 0.00001) {
						activity.moveSurface(diffX, diffY);
						activity.dragX = event.getX();
						activity.dragY = event.getY();
						// fitMode becomes 2 after a pan and 1 when a pinch starts.
						activity.fitMode = 2;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				{
					float x = event.getX();
					float y = event.getY();
					int move = (int)(x - activity.pinchX) * (int)(x - activity.pinchX) + (int)(y - activity.pinchY) * (int)(y - activity.pinchY);
					// The non-GL single-finger path calls the hide variant with the same distance,
					// again skipped when isBiterateTouched is true.
					if (!activity.controller.isBiterateTouched(event)) {
						activity.controller.onTouchUpHideControls(x, y, move, activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight);
					}
				}
				break;
			}
        }
        else if (count == 2)
        {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pinch starts only while playing with both fingers inside the video; baseScale
				// holds the starting finger distance.
				if ((activity.playing) 
					&& (activity.controller.isTouchInView(event.getX(0), event.getY(0), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight))
					&& (activity.controller.isTouchInView(event.getX(1), event.getY(1), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight)))
				{
					activity.baseScale = activity.distanceBetweenFingers(event);
					activity.pendingRestart = true;
					activity.fitMode = 1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// pendingRestart is set on pointer-down and cleared on pointer-up or cancel, so
				// moves without a valid pinch start are ignored.
				if (activity.pendingRestart && activity.playing && activity.controller.isTouchInView(event.getX(0), event.getY(0), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight) && activity.controller.isTouchInView(event.getX(1), event.getY(1), activity.videoContainer, activity.surfaceWidth, activity.surfaceHeight))
				{
					float space = activity.distanceBetweenFingers(event);

					// Scale is relative to the previous move, e.g. 200 px to 220 px gives 1.1;
					// baseScale then becomes 220 for the next step.
					float proportion = space / activity.baseScale;

					// The controller's zoom display updates only when applyZoom returns true.
					if (activity.applyZoom(proportion)) {
						activity.controller.setZoom(activity.zoomLevel);
					}

					activity.baseScale = space;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// keep dragging with the finger that stays down
				int pos = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				activity.dragX = event.getX(pos == 0 ? 1 : 0);
				activity.dragY = event.getY(pos == 0 ? 1 : 0);
				activity.pendingRestart = false;
				// hideZoomDelayed gets 2000 on a normal lift and 0 on cancel.
				activity.controller.hideZoomDelayed(2000);
				break;
			case MotionEvent.ACTION_CANCEL:
				activity.controller.hideZoomDelayed(0);
				activity.pendingRestart = false;
				break;
			}
        }
    }

}
