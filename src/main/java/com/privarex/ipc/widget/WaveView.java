/*
 * Three rings share one cycle, each offset by a third of the period. onDraw derives every ring's
 * radius and fade from the time since waving began and schedules its own next frame, so the
 * animation runs only while waving is true.
 */
package com.privarex.ipc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre and fade while the add-camera page waits for the camera.
 */
public class WaveView extends View {

	/** Milliseconds a ring takes to spread to the edge. */
	private static final long WAVE_PERIOD = 2400L;
	private static final int WAVE_COUNT = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean waving = false;
	private long startTime;

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(0xffe0524c);
	}

	/** Starts or stops the waves. */
	public void setMbStartWaving(boolean start) {
		// startTime resets only on a change from stopped to started, so repeated true calls keep
		// the rings moving smoothly.
		if (start && !waving) {
			startTime = System.currentTimeMillis();
		}
		waving = start;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!waving) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float maxRadius = Math.min(cx, cy);
		long elapsed = System.currentTimeMillis() - startTime;
		for (int i = 0; i < WAVE_COUNT; i++) {
			// At 1000 ms the phases are 0.42, 0.75 and 0.08, which give alphas of 148, 63 and 233.
			float phase = ((elapsed + i * WAVE_PERIOD / WAVE_COUNT) % WAVE_PERIOD) / (float) WAVE_PERIOD;
			paint.setAlpha((int) (255 * (1f - phase)));
			canvas.drawCircle(cx, cy, maxRadius * phase, paint);
		}
		postInvalidateDelayed(30L);
	}
}
