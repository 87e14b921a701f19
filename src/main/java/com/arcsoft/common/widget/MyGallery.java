/*
 * Shifts every child of a Gallery sideways by one computed offset and relays touch, scroll, fling,
 * tap and selection events to an optional GalleryScrollListener. A size change sets a flag, and
 * the next child transformation pass reads the first child's width and padding to recompute the
 * offset. Touch events are moved back by the same offset so hits match the drawn positions. After
 * a touch ends or a fling starts, a handler message polls the base Gallery's private center offset
 * every 200 ms until it reaches zero, then reports that scrolling has finished.
 */
package com.arcsoft.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.lang.reflect.Field;

public class MyGallery extends Gallery {
	private boolean touchMoving = false;
	private boolean flinging = false;
	/**
	 * Message 0 runs one centering check; that check reposts message 0 itself while the item is
	 * still off center.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				checkCenterOffset();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Horizontal shift, in pixels, applied to every child and removed from every touch event; it
	 * stays 0 until the first transformation pass.
	 */
	private int offsetX;
	private int paddingLeft;
	private int galleryWidth;
	/**
	 * Static, so these measurements are shared by every MyGallery instance and hold the last
	 * values read by any of them.
	 */
	private static int childWidth;
	private static int childPaddingLeft;
	/**
	 * Set by onSizeChanged and cleared once the first child has been measured in
	 * getChildStaticTransformation.
	 */
	private boolean needsOffsetUpdate;
	private Camera camera;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		camera = new Camera();
		readStyleAttributes(context, attrs);
		setStaticTransformationsEnabled(true);
		setHorizontalFadingEdgeEnabled(true);
		setupListeners();
		initPlaceholder();
	};

	private void initPlaceholder() {

	}

	@SuppressLint("InlinedApi")
	private void readStyleAttributes(Context context, AttributeSet attrs) {
		// Reads only the paddingLeft attribute from the XML, in pixels, defaulting to 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingLeft });
		paddingLeft = ta.getDimensionPixelSize(0, 0);
		ta.recycle();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation transformation) {
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		// Save camera
		camera.save();

		final Matrix matrix = transformation.getMatrix();

		// Relies on child 0 existing whenever a size change is pending.
		if (needsOffsetUpdate) {
			// Calculate the child width and padding once after a size change
			childWidth = getChildAt(0).getWidth();
			childPaddingLeft = getChildAt(0).getPaddingLeft();
			needsOffsetUpdate = false;
		}

		// Calculate the translation
		offsetX = childWidth / 2 + childPaddingLeft + paddingLeft - galleryWidth / 2;
		// Example: child width 200, child padding 10, gallery padding 20, gallery width 600 gives
		// 100 + 10 + 20 - 300 = -170, so each child is drawn 170 px to the left.
		camera.translate(offsetX, 0f, 0);

		// Set the camera values on the matrix
		camera.getMatrix(matrix);

		// Restore camera
		camera.restore();

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A size change that arrives before a transformation pass has cleared the flag is not
		// recorded.
		if (!needsOffsetUpdate) {
			this.galleryWidth = w;
			// Pins the layout width to the measured pixel width.
			getLayoutParams().width = galleryWidth;
			needsOffsetUpdate = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Offset the horizontal location of the MotionEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With offsetX of -170 the event moves 170 px right, back into the coordinates the base
		// Gallery laid the children out in.
		event.offsetLocation(-offsetX, 0); // Offset the event
		// The base call runs first because its gesture handling may call onFling, which sets
		// flinging before the ACTION_UP branch reports it.
		boolean ret = super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			touchMoving = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrollListener != null) {
				scrollListener.onTouchUp(flinging);
			}
			touchMoving = false;
			flinging = false;
			// Avoids queuing a second poll when onFling already started one.
			if (!handler.hasMessages(0)) {
				handler.sendEmptyMessageDelayed(0, 200);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (scrollListener != null) {
				scrollListener.onTouchDown();
			}
			touchMoving = true;
			break;
		}
		return ret;
	};

	private GalleryScrollListener scrollListener;

	private void setupListeners() {
		setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (scrollListener != null) {
					scrollListener.onItemSelected(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void setScrollListener(GalleryScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Reports the end of scrolling once the selected item is centered, otherwise checks again later.
	 */
	final void checkCenterOffset() {
		int offset = 0;
		try {
			// Reads the base Gallery's private distance between the selected item and the center
			// by reflection.
			Field f = Gallery.class.getDeclaredField("mSelectedCenterOffset");
			f.setAccessible(true);
			offset = f.getInt(this);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} finally {
			// Polling only continues while a listener is set; if reflection fails, offset stays 0
			// and the finish is reported at once.
			if (scrollListener != null) {
				if (offset == 0) {
					scrollListener.onScrollFinished();
				} else {
					handler.sendEmptyMessageDelayed(0, 200);
				}
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		try {
			// The position of the item under the last down touch, read by reflection; negative
			// values are skipped below.
			Field f = Gallery.class.getDeclaredField("mDownTouchPosition");
			f.setAccessible(true);
			int position = f.getInt(this);
			if (scrollListener != null && position >= 0) {
				scrollListener.onItemTapped(position);
			}
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		// Item-click handling and scrolling to the tapped item are left to the base Gallery.
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (scrollListener != null) {
			scrollListener.onScroll(e1, e2, distanceX, distanceY);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
			float vY) {
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 200);
		}
		flinging = true;
		if (scrollListener != null) {
			scrollListener.onFling(e1, e2, vX, vY);
		}
		// Horizontal velocity is scaled up before the base fling, so 1000 px/s becomes 1500 px/s
		// and the gallery travels farther.
		return super.onFling(e1, e2, 1.5f * vX, vY);
	}
}
