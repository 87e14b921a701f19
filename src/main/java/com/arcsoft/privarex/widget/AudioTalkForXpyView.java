/*
 * Talk button that draws the current bitmap centered and, while pressed, a halo bitmap behind it
 * that grows and fades with rank. Rank runs from 0 to maxRank and is set directly or derived from
 * decibels. Touches inside the inherited hit circle toggle the inherited pressed flag and report
 * it through dispatchPressed. The scale, alpha and rank limits are static fields, so setMaxRange
 * and setMaxRank change them for every instance.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talmera.aws.R;

public class AudioTalkForXpyView extends AudioTalkBaseView {
    private static int maxAlpha = 0xFF;
    private static int minAlpha = 80; //0x50
    private static float maxScale = 1.8f;
    private static float minScale = 1.0f;
    private static int maxRank = 10;
    private Bitmap activeBitmap;

    public AudioTalkForXpyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_n);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_p);
        // Only the normal bitmap is installed here; the overlay drawn each frame is whatever
        // currentBitmap holds.
        currentBitmap = normalBitmap;
        activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.talk_back_p_01);
    }

    public void setMaxRange(float range) {
        if(range<0){
            throw new IllegalArgumentException("Max range can not be negative.");
        }
        this.maxScale = range;
    }

    public void setMaxRank(int rank) {
        if(rank<0){
            throw new IllegalArgumentException("Max rank can not be negative.");
        }
        // Rank 0 is accepted here, but onDraw divides by maxRank.
        this.maxRank = rank;
    }

    @Override
    public void setRank(int rank) {
        // Out-of-range ranks throw rather than being clamped.
        if (rank < 0) {
            throw new IllegalArgumentException("range can not be negative.");
        }
        if (rank > maxRank) {
            throw new IllegalArgumentException(String.format("range can not large then %s.", maxRank));
        }
        this.rank = rank;
        invalidate();
    }

    @Override
    public void setDecibel(long decibel) {
        // Integer division floors positive values: 57 dB gives rank 5. With maxRank 10, any
        // reading of 110 or more gives a rank above 10 and throws from setRank.
        setRank((int) (decibel / 10));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Hits are only tested against the inherited circle; every event returns true, so this
        // view keeps the whole gesture.
        if (isInsideCircle(event.getX(), event.getY())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Repeated downs or ups report a change only once per transition.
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
                    // Actions such as moves inside the circle are handed to ImageView handling.
                    result = super.onTouchEvent(event);
                    break;
            }
        } else if (pressed) {
            pressed = false;
            dispatchPressed(pressed);
        }

        return result;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            // Layout-editor previews fall back to plain ImageView drawing.
            super.onDraw(canvas);
        } else {
            //计算透明度
            int alpha = minAlpha + (maxAlpha - minAlpha) * (maxRank - rank) / maxRank;

            //获取画笔
            Paint paint = new Paint();
            paint.setAlpha(alpha);

            int width = this.getWidth();
            int height = this.getHeight();
            if (pressed) {
                //计算背景的尺寸
                int backWidth = (int) (activeBitmap.getWidth() * ((maxScale-minScale) * rank / maxRank + 1));
                int backHeight = (int) (activeBitmap.getHeight() * ((maxScale-minScale) * rank / maxRank + 1));
                //画结果
                canvas.drawBitmap(activeBitmap, new Rect(0, 0, activeBitmap.getWidth(), activeBitmap.getHeight()), new Rect((width - backWidth) / 2, (height - backHeight) / 2, (width + backWidth) / 2, (height + backHeight) / 2), paint);
            }

            //获取覆盖层
            Bitmap bitmap = currentBitmap;
            // The overlay is drawn with no paint, so it stays fully opaque whatever the rank.
            int left = width / 2 - bitmap.getWidth() / 2;
            int top = height / 2 - bitmap.getHeight() / 2;
            //画结果
            canvas.drawBitmap(bitmap, left, top, null);
        }
    }

}
