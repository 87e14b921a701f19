/*
 * Draws a video trim bar: a selectable window between two handle bitmaps, grey masks outside it,
 * and a playback thumb inside it. While the window differs from its last committed bounds, a time
 * label is drawn above it. On touch down, onTouchEvent decides whether the thumb, a handle or the
 * middle was hit; on move it shifts the window or the thumb; on release it reports trim and seek
 * changes to the EditEventListener. Window edges are kept in pixels in trimBounds and converted to
 * 0-100 percentages. onDraw creates the bounds on first draw, so it must run before any touch or
 * resetTrim.
 */
package com.arcsoft.privarex.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomView extends View
{
    private Context context = null;
    private String logTag = "CustomView";
    private Paint borderPaint = null;
    private Paint maskPaint = null;
    private NinePatch timeLabelPatch = null;
	private Paint textPaint = null;
	EditEventListener trimListener;
	
	private String trimTimeText = "00:00-00:00";
	private int videoDuration = 0;
	
	/**
	 * Trim start and end as 0-100 percentages of the track, recomputed from trimBounds on each
	 * handle or middle move.
	 */
	private int startProgress = 0;
	private int endProgress = 100;
	
	/**
	 * Trim start and end in milliseconds, derived in onDraw from the percentages and
	 * videoDuration.
	 */
	private int startTimeMs = 0;
	private int endTimeMs = 0;
	private long timestamp = 0;
	/**
	 * Set once a middle drag has moved the window, so that releasing it does not also seek.
	 */
	private boolean middleDragged = false;
	/**
	 * Set by updateProgressFromTouch; on release it allows onTextDeselected to be sent once.
	 */
	private boolean seekPending = false;
	
	/**
	 * X of the last processed middle-drag point; each move shifts the window by the distance from
	 * it.
	 */
	private float touchStartX;
	private boolean draggingLeft = false;
	private boolean draggingRight = false;
	private boolean draggingMiddle = false;
	boolean progressPressed = false;

	private boolean trimEnabled = true;
	private int handleWidth;
	private int handleHeight;
	private float density;
	
    private Bitmap trimRightNormalBitmap = null;
    private Bitmap trimRightPressedBitmap = null;
    private Bitmap trimLeftNormalBitmap = null;
    private Bitmap trimLeftPressedBitmap = null;
    private Bitmap trimNormalBitmap = null;
    private Bitmap trimPressedBitmap = null;
    private int trimBtnWidth = 0;
    private int timeLabelHeight = 0;
    
	/**
	 * trimBounds is the live window. previousBounds holds it as of the last release, and
	 * initialBounds as of the release before that, which is what resetTrim returns to.
	 */
	private RectF trimBounds;
	private RectF previousBounds;
	private RectF initialBounds;
	
	/**
	 * Thumb position as 0-100 within the space between the handles.
	 */
	int progress = 0;
	/**
	 * Set when a drag changes progress; while it and progressPressed both hold, the timer task
	 * reports progress.
	 */
	boolean progressOutOfRange = false;
	
	
	/**
	 * Narrowest allowed window: two handles plus the thumb.
	 */
	private int minTrimWidth = 0;
    private int strokeWidth = 0;
    private final int maxProgress = 100;
    
    
    // reports the current progress while the pressed thumb is held out of range
    TimerTask progressTask = new TimerTask() {
        
        @Override
        public void run() {
            if (trimListener != null &&  progressPressed && progressOutOfRange) {
                trimListener.onPlayerStatus(progress);
            }
        }
    };
    Timer progressTimer = new Timer();  
    
    /**
     * Leaves the bitmaps and textPaint unset, so onDraw returns before drawing anything.
     */
    public CustomView(Context context)
    {
        super(context);
        
        this.context = context;
        borderPaint = new Paint();
        maskPaint = new Paint();
    }

    public CustomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        
        this.density = context.getResources().getDisplayMetrics().density;
        // 4 dpi
        strokeWidth = (int)(4.0F * DeviceUtils.getDensity(context));
        // Drops an odd remainder so the width is even and the strokeWidth/2 offsets of the border
        // lines stay exact; for example, 11 becomes 10.
        strokeWidth = strokeWidth - (strokeWidth % 2);
        
        
        // initialize Paint object
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(0xffea541f);
        borderPaint.setStyle(Paint.Style.STROKE);
        
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xffededed);
        maskPaint.setAlpha(192);

        textPaint = new Paint();
        textPaint.setTextSize(12.0f * this.density);  
        textPaint.setColor(getResources().getColor(android.R.color.white));
        
        int alpha = 255;
        textPaint.setAlpha(alpha);
        textPaint.setTypeface(Typeface.create("System", Typeface.NORMAL));
        
        // initial the Bitmap Drawables
        trimRightNormalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_right_n);
        trimRightPressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_right_p);

        trimLeftNormalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_left_n);
        trimLeftPressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_left_p);
        
        // The handle size comes from the right pressed bitmap and is used for both handles.
        handleWidth = this.trimRightPressedBitmap.getWidth();
		handleHeight = this.trimRightPressedBitmap.getHeight();
        
        trimNormalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_n);
        trimPressedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.video_edit_btn_trim_p);
        
        trimBtnWidth = this.trimNormalBitmap.getWidth();
        
        
        progress = 0;
        startProgress = 0;
        endProgress = 100;
        minTrimWidth = this.handleWidth * 2 + this.trimBtnWidth;
        
        
        // initial the 9Path
		Bitmap stretch = BitmapFactory.decodeResource(this.getResources(), R.drawable.trim_time);

		this.timeLabelPatch = new NinePatch(stretch, stretch.getNinePatchChunk(), null);
		
		// 5 is 9Path padding
		this.timeLabelHeight = (int) ((5.0f * density) * 2 + 12.0f * density + getTextHeight(textPaint));
		
        Log.i(logTag, "the custom View Height = " + (this.timeLabelHeight + this.handleHeight));
        // progressTask runs on the Timer's own thread every 500 ms after a 500 ms delay, so
        // onPlayerStatus is called off the UI thread. releaseResources stops it.
        progressTimer.schedule(progressTask, 500, 500);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.context = context;
        borderPaint = new Paint();
        maskPaint = new Paint();
    }

    
    
	
	/**
     * set Trim Changed Listener 
     */
    public void setTrimChangedListener(EditEventListener listener) {

        trimListener = listener;
    }
    
    /**
     * set the duration of the input video
     */
    public void setVideoDuration(int duration)
    {
    	this.videoDuration = duration;
    }
    
    public void onReset() {
    	
    }
    
    
    /**
     * After this the view draws nothing, because onDraw returns when the paints or bitmaps are
     * null. The cancelled timer cannot be scheduled again.
     */
    public void releaseResources() {
        if (trimRightNormalBitmap != null && !trimRightNormalBitmap.isRecycled()) {
            trimRightNormalBitmap.recycle();  
            trimRightNormalBitmap = null;
        }
        
        if (trimRightPressedBitmap != null && !this.trimRightPressedBitmap.isRecycled()) {
            trimRightPressedBitmap.recycle();  
            trimRightPressedBitmap = null;
        }
        
        if (trimLeftNormalBitmap != null && !trimLeftNormalBitmap.isRecycled()) {
            trimLeftNormalBitmap.recycle();  
            trimLeftNormalBitmap = null;
        }
        
        if (trimLeftPressedBitmap != null && !trimLeftPressedBitmap.isRecycled()) {
            trimLeftPressedBitmap.recycle();  
            trimLeftPressedBitmap = null;
        }
        
        if (trimNormalBitmap != null && !trimNormalBitmap.isRecycled()) {
            trimNormalBitmap.recycle();  
            trimNormalBitmap = null;
        }
        
        if (timeLabelPatch != null) {
        	timeLabelPatch= null; 
        }
        
        if (trimListener != null) {
        	trimListener = null; 
        }
        
    	if (borderPaint != null) {
    		borderPaint = null;
    	}
    	
    	if (maskPaint != null) {
    		maskPaint = null;
    	}
    	
    	if (textPaint != null) {
    		textPaint = null;
    	}
    	
    	if (context != null) {
    		context = null;
    	}
    	progressTimer.cancel();
    }
    
    public void setProgress(int progress) {
    	this.progress = progress;
    	invalidate();
    }
    
    /**
     * Restores the window from before the most recent gesture; trimBounds must already exist,
     * which the first onDraw ensures.
     */
    public void resetTrim() {
        trimBounds.set(initialBounds);
        previousBounds.set(initialBounds);
        
        invalidate();
    }
    
    public void setTrimEnabled(boolean enabled) {
    	this.trimEnabled = enabled;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// The bounds are built on first draw, when getWidth is known: full width, from the bottom
    	// of the label to the bottom of the handles.
    	if (trimBounds == null) {
    		// -1 for top border
    		trimBounds = new RectF(0, this.timeLabelHeight - 1, getWidth(), this.timeLabelHeight + this.handleHeight);
    		previousBounds = new RectF(trimBounds);
    		initialBounds = new RectF(trimBounds);
    	}
    	
    	// The label shows only while the window differs from previousBounds, that is during a
    	// drag, because release copies trimBounds into previousBounds.
    	if (hasTrimChanged()) {
    		
    		// A zero-width range becomes one second. With both percentages at 100 and
    		// videoDuration 60000, start is 60000 and end 61000 exceeds the duration, so the range
    		// becomes 59000-60000.
    		if (this.startProgress == this.endProgress) {
    			startTimeMs = this.startProgress * this.videoDuration/100;
    			endTimeMs = startTimeMs + 1000;
    			
    			if (endTimeMs > this.videoDuration) {
    				startTimeMs = this.videoDuration - 1000;
    				endTimeMs = this.videoDuration;
    			}
    		}
    		else {
    			// Multiplying before the integer division keeps precision: 10% of 60000 gives
    			// 6000.
    			startTimeMs = this.startProgress * this.videoDuration/100;
        		endTimeMs = this.endProgress * this.videoDuration/100;
    		}
    		
    		
    		trimTimeText = formatTimeRange(startTimeMs, endTimeMs);
    		
    		
    		// draw the time
    		Rect bounds = new Rect();
    		
    		if (bounds == null || trimTimeText == null || textPaint == null) {
    			return;
    		}
    		
    		textPaint.getTextBounds(trimTimeText, 0, trimTimeText.length(), bounds);
    		int width = bounds.width();
    		int height = bounds.height();
    		// 5 is icon margin
    		int x = (int) (trimBounds.centerX() - width/2);
    		
    		// Keeps the label 5 dp inside each view edge instead of centring it over the window
    		// when centring would cut it off.
    		if (x - 5 * density < 0) {
    			x = (int) (5 * density);
    		}
    		else if (x + width + 5 * density > getWidth()) {
    			x = (int) (getWidth() - width - 5 * density);
    		}
    		
    		Rect toBounds = new Rect((int) (x - 5 * density), 0,
    				(int) (x + width + 5 * density), (int) (5 * density * 2 + 12.0f * density + height));
    		
    		this.timeLabelPatch.draw(canvas, toBounds);
    		canvas.drawText(trimTimeText, x, 5 * density + height, textPaint);
    		Log.i(logTag, "trimTimeInfo = " + trimTimeText);
    	}
 		
    	if (borderPaint != null && trimRightPressedBitmap != null && trimBounds != null) {
    		// draw right trim icon
    		canvas.drawBitmap(trimRightPressedBitmap, trimBounds.left, trimBounds.top, borderPaint);
    		
    	}
    	else {
    		return;
    	}
    	
    	

    	if (borderPaint != null && trimLeftPressedBitmap != null && trimBounds != null) {
    		// draw left trim icon
        	canvas.drawBitmap(trimLeftPressedBitmap, trimBounds.right - this.handleWidth, trimBounds.top, borderPaint);
    	}
    	else {
    		return;
    	}
    	
    	
    	
    	// The top line spans between the handles, while the bottom line starts at the window's
    	// left edge. Both are offset by half the stroke so the stroke stays inside the window.
    	if (borderPaint != null && trimBounds != null) {
    		// draw the top border line
    		canvas.drawLine(trimBounds.left + this.handleWidth, trimBounds.top + this.strokeWidth/2, 
    				trimBounds.right - this.handleWidth + 1, trimBounds.top + this.strokeWidth/2,
    				borderPaint);
    	}
    	else {
    		return;
    	}
    	
    	
    	if (borderPaint != null && trimBounds != null) {
    		// draw the bottom border line
    		canvas.drawLine(trimBounds.left, trimBounds.bottom - this.strokeWidth/2, 
    				trimBounds.right - this.handleWidth + 1, trimBounds.bottom - this.strokeWidth/2,
    				borderPaint);
    	}
    	else {
    		return;
    	}
		
		
		// draw background mask for left
		RectF leftMaskRectF = new RectF(0, trimBounds.top, trimBounds.left, trimBounds.bottom);
		
		// The masks grey out the track outside the window on both sides.
		if (maskPaint != null) {
        	canvas.drawRect(leftMaskRectF, maskPaint);
    		
    	}
    	else {
    		return;
    	}
        
		
		RectF rightMaskRectF = new RectF(trimBounds.right, trimBounds.top, this.getRight(), trimBounds.bottom);
		
		if (maskPaint != null) {
        	canvas.drawRect(rightMaskRectF, maskPaint);
    		
    	}
    	else {
    		return;
    	}
		
		
		// draw the time slider
		if (trimEnabled && (this.draggingLeft || this.draggingRight)) {
    		// do not draw progress slider thumb while left/right trim
    	}
    	else {
    		// Spreads progress over the window width less both handles and the thumb, starting
    		// after the left handle. Width 600, handles 40 and thumb 20 leave 500 px, so progress
    		// 50 puts the thumb at x 290.
    		int thumbX = (int) (
                            ((trimBounds.width() - this.handleWidth * 2 - this.trimBtnWidth) * progress) / 100F + trimBounds.left + this.handleWidth
                    );
    		
        	if (this.progressPressed) {
        		// draw pressed icon
        		 canvas.drawBitmap(trimPressedBitmap, thumbX, trimBounds.top, borderPaint);
        	}
        	else {
        		// draw normal icon
        		 canvas.drawBitmap(trimNormalBitmap, thumbX, trimBounds.top, borderPaint);
        		
        	}
    	}
		
    	super.onDraw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		
    	// Stays 0 unless a middle drag with trimming off computes it; points left of the track
    	// then give 0.
    	int progressCur = 0;
    	PointF pointF = new PointF(event.getX(), event.getY());
    	
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The order sets priority: the thumb wins over a handle or the middle that it
			// overlaps.
			if (isInProgressThumb(pointF)) {
				progressPressed = true;
				updateProgressFromTouch(pointF);
			}
			else if (isInLeftHandle(pointF)) {
				draggingLeft = true;
			}
			else if (isInRightHandle(pointF)) {
				draggingRight = true;
			}
			else if (isInMiddle(pointF)) {
				draggingMiddle = true;
				touchStartX = pointF.x;
				// with trimming disabled a middle touch seeks directly
				if (!this.trimEnabled) {
					updateProgressFromTouch(pointF);
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if (draggingLeft || draggingRight || draggingMiddle || progressPressed) {
				
				// A middle tap that never moved the window seeks to the tapped point on release.
				if (!middleDragged && draggingMiddle && trimEnabled) {
					updateProgressFromTouch(pointF);
				}
				middleDragged = false;
	
				// Window percentages are reported only if the window moved since the last release.
				if (this.hasTrimChanged() && this.trimListener != null) {
					this.trimListener.onPositionUpdate(startProgress, endProgress);
				}
			}
			
			
			// Shifts the history: initialBounds gets the bounds from before this gesture and
			// previousBounds the current ones, which ends the label display.
			initialBounds.set(previousBounds);
			previousBounds.set(trimBounds);
			
			draggingLeft = false;
			draggingRight = false;
			
			
			// Only a gesture that went through updateProgressFromTouch sends onTextDeselected, and
			// only if the release point maps to a value other than progress.
			if (this.seekPending) {
				seekPending = false;
				
				boolean isChanged = this.hasProgressChanged(pointF);
				if (this.trimListener != null && isChanged) {
					this.trimListener.onTextDeselected(progress);
				}
			}
			
			draggingMiddle = false;
			
			if (progressPressed) {
				progressPressed = false;
			}
			
			progressOutOfRange = false;
			
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (draggingLeft || draggingRight || draggingMiddle || progressPressed) {
				if (draggingLeft && this.trimEnabled) {
					// The left edge follows the finger while the window stays at least
					// minTrimWidth wide. A finger at or past 0 pins it to 0; otherwise it stays
					// where it is.
					if ((pointF.x >= 0) && (trimBounds.right - pointF.x >= minTrimWidth)) {
						trimBounds.left = pointF.x;
					}
					else if (pointF.x <= 0) {
						trimBounds.left = 0;
					}
					
					// The divisor is the width less both handles and the thumb. With width 600,
					// handles 40 and thumb 20, left 250 gives 250/500, that is 50.
					startProgress = Math.round(
							(trimBounds.left/(getWidth() - handleWidth * 2 - trimBtnWidth)) * 100F
					);
				}
				else if (draggingRight && this.trimEnabled) {
					if ((pointF.x <= getWidth()) && (pointF.x - trimBounds.left >= minTrimWidth)) {
						trimBounds.right = pointF.x;
					}
					else if (pointF.x >= getWidth()) {
						trimBounds.right = getWidth();
					}
	
					// The right edge is measured after subtracting the handles and thumb, so right
					// 600 in the same example gives (600-100)/500, that is 100.
					endProgress = Math.round(((trimBounds.right - handleWidth * 2 - trimBtnWidth)
							/ (getWidth() - handleWidth * 2 - trimBtnWidth)) * 100F);
				}
				else if (draggingMiddle) {
					if (trimEnabled) {
						middleDragged = true;
	
						// Moves the window by the finger's travel since touchStartX, keeping its
						// width, and pins it at either edge. Example: left 100, right 300,
						// touchStartX 200, finger at 50 would put left at -50, so the window
						// becomes 0-200.
						if (trimBounds.left >= 0 && trimBounds.right <= getWidth()) {
							if (trimBounds.left + (pointF.x - touchStartX) < 0) {
								trimBounds.right = trimBounds.right - trimBounds.left;
								trimBounds.left = 0;
								touchStartX = pointF.x;
							}
							else if (trimBounds.right + (pointF.x - touchStartX) > getWidth()) {
	
								trimBounds.left = getWidth() - (trimBounds.right - trimBounds.left);
								trimBounds.right = getWidth();
								touchStartX = pointF.x;
							}
							else {
								trimBounds.left += pointF.x - touchStartX;					
								trimBounds.right += pointF.x - touchStartX;
								touchStartX = pointF.x;
	
							}
						}
	
						startProgress = Math.round((trimBounds.left/(getWidth() - handleWidth * 2 - trimBtnWidth)) * 100F);
						endProgress = Math.round(((trimBounds.right - handleWidth * 2 - trimBtnWidth)
								/ (getWidth() - handleWidth * 2 - trimBtnWidth)) * 100F);
					}
					else {
						// With trimming off, a middle drag scrubs the thumb. An x between the
						// handles maps to 0-100, anything past the right end gives 100, and left
						// of the track progressCur stays 0.
						if ( (pointF.x >= (trimBounds.left + handleWidth)) && (pointF.x <= (trimBounds.right - handleWidth - this.trimBtnWidth)) ) {
							progressCur = Math.round(((pointF.x - trimBounds.left - handleWidth) * 100F)
									/ (trimBounds.width() - handleWidth * 2 - trimBtnWidth));
						}
						else if (pointF.x < (trimBounds.left + handleWidth) ) {
							if (progress != 0) {
								this.progressOutOfRange = true;
							}
						}
						else if (pointF.x > (trimBounds.right - handleWidth - this.trimBtnWidth) ) {
							if (progress != 100) {
								this.progressOutOfRange = true;
							}
							
							progressCur = 100;
						}
						
						// The listener hears each change of whole-percent value while scrubbing.
						if (progressCur != progress) {
							progress = progressCur;
							
							// update seek bar as dragged middle 
							if (this.trimListener != null) {
								this.trimListener.onPlayerStatus(progress);
							}
						}
					}
				}
				else if (progressPressed) {	
					if ( (pointF.x >= (trimBounds.left + handleWidth)) && (pointF.x <= (trimBounds.right - handleWidth - this.trimBtnWidth)) ) {
						float tempProgress = ((pointF.x - trimBounds.left - handleWidth) * 100F)
								/ (trimBounds.width() - handleWidth * 2 - trimBtnWidth);
						// The comparison is made before rounding, so almost any movement marks the
						// thumb as out of range and lets the timer report it.
						if (tempProgress != progress) {
							this.progressOutOfRange = true;
						}
						
						progress = Math.round(tempProgress);
					}
					else if ((pointF.x < (trimBounds.left + handleWidth)) ){
						if (progress != 0) {
							progressOutOfRange = true;
						}
						progress = 0;
					}
					else if ((pointF.x > (trimBounds.right - handleWidth - this.trimBtnWidth)) ){
						if (progress != 100) {
							progressOutOfRange = true;
						}
						progress = 100;
					}
				}
				
				invalidate();
			}
			
			break;
		// Cancel clears all gesture state but keeps the window, the progress and the bounds
		// history as they are.
		case MotionEvent.ACTION_CANCEL:
			draggingLeft = false;
			draggingRight = false;
			draggingMiddle = false;
			middleDragged = false;
			progressPressed = false;
			progressOutOfRange = false;
			seekPending = false;
			invalidate();
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	/**
	 * Maps x to 0-100 between the handles and clamps it. With left 0, handles 40, thumb 20 and
	 * width 600, x 290 gives 250*100/500 = 50, and x 10 gives -6, clamped to 0. onTextSelected
	 * fires only if the raw value differed, but seekPending is set either way.
	 */
	private void updateProgressFromTouch(PointF pointF) {
		float progressCur = ((pointF.x - trimBounds.left - handleWidth) * 100F)
				/ (trimBounds.width() - handleWidth * 2 - trimBtnWidth);
		
		if (progressCur != progress) {
			progress = Math.max(0, Math.min(maxProgress, Math.round(progressCur)));
			
			if (this.trimListener != null) {
				this.trimListener.onTextSelected(progress);
			}
		}
		
		seekPending = true;
	}
	
	
	/**
	 * Detect left-handle touch
	 */
	private boolean isInLeftHandle(PointF pointF) {
		boolean inLeft = (pointF.x >= trimBounds.left) && (pointF.x <= trimBounds.left + this.handleWidth);

		return inLeft;
	}
	
	/**
	 * Detect right-handle touch
	 */
	private boolean isInRightHandle(PointF pointF) {
		boolean inRight = (pointF.x >= trimBounds.right - this.handleWidth) && (pointF.x <= trimBounds.right);
		return inRight;
	}
	
	/**
	 * Detect middle touch
	 */
	private boolean isInMiddle(PointF pointF) {
		// The middle excludes the thumb's hit zone and, unlike the handle checks, also tests y.
		return (pointF.x >= trimBounds.left + handleWidth) && (pointF.x <= trimBounds.right - handleWidth)
				&& (pointF.y >= trimBounds.top) && (pointF.y <= trimBounds.bottom)
				&& !isInProgressThumb(pointF);
	}
	
	/**
	 * detect progress slider touch
	 */
	private boolean isInProgressThumb(PointF pointF) {
		boolean inProgress = false;
		int tempBefore = 0;
		int tempAfter = 0;
		int thumbX = (int) ((trimBounds.width() - handleWidth * 2 - trimBtnWidth) * progress / 100F + trimBounds.left + handleWidth);
		int minX = (int) (trimBounds.left + this.handleWidth);
		int maxX = (int) (trimBounds.right - this.handleWidth);
		int available = (int) (trimBounds.width() - this.handleWidth * 2 - this.trimBtnWidth);
		
		
		// widen the touch area around the thumb when there is enough room
		if (available > this.trimBtnWidth * 6) {
			if (thumbX - minX < 2 * this.trimBtnWidth) {
				// left
				tempBefore = 0;
				tempAfter = 2;
			}
			else if (maxX - thumbX < 3 * this.trimBtnWidth) {
				// right
				tempBefore = 3;
				tempAfter = 0;
			}
			else {
				tempBefore = 3;
				tempAfter = 3;
			}
		}

		
		inProgress = (pointF.x >= (thumbX - tempBefore * this.trimBtnWidth)) && pointF.x <= (thumbX + (tempAfter + 1) * this.trimBtnWidth);
				
		return inProgress;
	}
	
	/**
	 * Detect Trim range changed
	 */
	private boolean hasTrimChanged() {
		return (trimBounds.left != previousBounds.left || trimBounds.right != previousBounds.right);
	}
	
	
	private boolean hasProgressChanged(PointF pointF) {
		// Compares the unrounded, unclamped value, so a release point off the exact spot of the
		// current value counts as changed.
		return ((pointF.x - trimBounds.left - handleWidth) * 100F)
						/ (trimBounds.width() - handleWidth * 2 - this.trimBtnWidth) != progress;
	}
	
	
	// formats the range as "mm:ss-mm:ss"
	private String formatTimeRange(int start, int end) {
		// Forces at least one second: an end under 1000 becomes 1000, and start is pulled back to
		// end - 1000 if it is closer. Each field is built digit by digit, so 65000 and 125000 give
		// "01:05-02:05".
		if (end < 1000) {
			end = 1000;
		}
		if (end - start < 1000) {
			start = end - 1000;
		}
		
		return "" + start / 1000 / 60 / 10 + start / 1000 / 60 % 10 + ":" + start / 1000 % 60 / 10
				+ start / 1000 % 60 % 10
				+ "-" + end / 1000 / 60 / 10 + end / 1000 / 60 % 10 + ":"
				+ end / 1000 % 60 / 10 + end / 1000 % 60 % 10;
	}
	
	/**
	 * Measures trimTimeText, so before any drawing it measures the default "00:00-00:00"; a null
	 * paint gives 0.
	 */
	public int getTextHeight(Paint paint) {
		int height = 0;
		
		if (paint != null) {
	        Rect rect = new Rect();
	        paint.getTextBounds(this.trimTimeText, 0, trimTimeText.length(), rect);
	        height = rect.height();
		}
		
        return height;
	}
	
}
