/*
 * Draws a talk button bitmap inset in the view, plus a ring whose radius grows with the current
 * rank while pressed. Touches toggle the pressed state, and dispatchPressed passes it on;
 * setDecibel converts a level to a rank through setRank, which triggers a redraw.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talmera.aws.R;

/**
 * Privarex-style talk button: a tap starts the talk and the next tap stops it. While talking a
 * ring around the button grows with the talk level (rank 0 to 10).
 */
public class PrivarexAudioTalkView extends AudioTalkBaseView {
    /**
     * Upper bound of rank; the ring reaches its largest radius at this value.
     */
    private static final int MAX_RANK = 10;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrivarexAudioTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_n);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_p);
        currentBitmap = normalBitmap;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.privarex_bg));
    }

    @Override
    public void setRank(int rank) {
        // Clamps to 0..10, so out-of-range input moves the ring to an end and never past it.
        this.rank = Math.max(0, Math.min(MAX_RANK, rank));
        invalidate();
    }

    /**
     * Ten decibel units make one rank.
     */
    @Override
    public void setDecibel(long decibel) {
        // Integer division drops the remainder: 57 gives rank 5, 250 gives 25 and is clamped to
        // 10, and negative values clamp to 0.
        setRank((int) (decibel / 10));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift inside the circle toggles, so a press that slides out before lifting
        // does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && isInsideCircle(event.getX(), event.getY())) {
            pressed = !pressed;
            dispatchPressed(pressed);
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the view receive
        // the later ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (currentBitmap != null) {
            // The bitmap fills the middle two-thirds of the square; the outer sixth on each side
            // is left free for the ring.
            int inset = size / 6;
            canvas.drawBitmap(currentBitmap, null, new Rect(inset, inset, size - inset, size - inset), null);
        }
        // The ring is drawn only while pressed and at rank 1 or more.
        if (pressed && rank > 0) {
            ringPaint.setStrokeWidth(size / 24f);
            // The radius goes from size/3 at rank 0 to size/2 - size/24 at rank 10, so the outer
            // edge of the stroke stays inside the view. For size 240 the stroke is 10 and the
            // radius runs from 80 to 110.
            float radius = size / 3f + (size / 6f - size / 24f) * rank / MAX_RANK;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
