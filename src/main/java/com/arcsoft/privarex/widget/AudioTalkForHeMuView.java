/*
 * Talk-button image that paints circles behind its drawable. A filled inner circle is always
 * drawn. When the left padding exceeds innerPadding, a faint outer ring is also drawn, with an arc
 * whose sweep shows decile out of maxDecile. setDecile clamps the level and animates the arc over
 * 300 ms, and the app configuration can swap all three colors for a green set.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;

public class AudioTalkForHeMuView extends ImageView {

    /**
     * Color of the full outer ring beneath the level arc.
     */
    private int outerColor = 0x1AE40077;

    /**
     * 动画指示色
     */
    private int arcColor = 0xFF8FC31F;

    /**
     * 填充色
     */
    private int fillColor = 0xFFE40077;

    private final Paint outerPaint = new Paint();
    private final Paint arcPaint = new Paint();
    private final Paint fillPaint = new Paint();
    /**
     * Upper bound for decile; the arc's sweep is decile / maxDecile of a full circle.
     */
    private float maxDecile = 100.0f;
    private float density = 1.0f;
    private float strokeWidth = 4.0f;
    private float innerPadding = 15;

    boolean animationEnabled = true;

    private RectF arcBounds = new RectF();
    /**
     * Starts at one third of the range, so a fresh view shows a 120° arc.
     */
    float decile = maxDecile / 3.0f;

    public AudioTalkForHeMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        density = getResources().getDisplayMetrics().density;
        // Converts stroke and padding from dp to pixels; at density 3 the stroke is 6 px and
        // innerPadding 45 px.
        strokeWidth = 2 * density;
        innerPadding = innerPadding * density;


        if (AppConfig.appMode == AppMode.HemuPro || AppConfig.useHemuStyle || AppConfig.useHemuColors) {
            outerColor = 0xFFABECD5;
            arcColor = 0xFF2AD998;
            fillColor = 0xFFDBFFF2;
        }

        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        outerPaint.setColor(outerColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
    }

    public void setDecile(float newDecile) {
        // The comparison runs before clamping, so with decile at 100 a request for 150 still
        // animates, to 100.
        if (decile != newDecile) {
            float oldDecile = decile;
            if (newDecile < 0) {
                newDecile = 0;
            } else if (newDecile > maxDecile) {
                newDecile = maxDecile;
            }
            animateDecile(decile, newDecile);
        }
    }

    private void animateDecile(float oldDecile, final float targetDecile) {
        cancelAnimation();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each run sweeps the level from 0 up to the target rather than from the previous
                // value, e.g. a target of 50 grows 0 to 50 over 300 ms.
                float level = interpolatedTime * targetDecile;
                decile = level;
                invalidate();
            }
        };

        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(animation);
    }


    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        // Disabling only stops a running level animation; later setDecile calls still start new
        // ones.
        if (!this.animationEnabled) {
            cancelAnimation();
        }
    }

    private void cancelAnimation() {
        // Cancels and then detaches the animation so a superseded one stops writing decile.
        Animation animation = getAnimation();
        if (animation != null) {
            animation.cancel();
            clearAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float diameter = width < height ? width : height;

        // Subtracting the stroke keeps the whole stroke inside the view; a 200×240 view with a 6
        // px stroke gives radius 97.
        float outerRadius = (diameter - strokeWidth) / 2;
        float innerRadius = outerRadius;
        // Without enough left padding both radii match, the branch below is skipped, and only the
        // filled circle is drawn.
        if (this.getPaddingLeft() > innerPadding) {
            innerRadius = outerRadius - innerPadding;
        }

        float point_x = getWidth() / 2;
        float point_y = getHeight() / 2;

        //画装饰圆
        if (outerRadius > innerRadius) {
            canvas.drawCircle(point_x, point_y, outerRadius, outerPaint);

            float degree = 360 * decile / maxDecile;
            arcBounds.set(point_x - outerRadius, point_y - outerRadius, point_x + outerRadius, point_y + outerRadius);

            // Canvas angles run clockwise from 3 o'clock, so starting at 90 − degree/2 centers the
            // arc at the bottom; decile 50 gives degree 180, start 0, sweep 180, the lower half.
            canvas.drawArc(arcBounds, 90 - degree / 2, degree, false, arcPaint);
        }

        //画实心圆
        canvas.drawCircle(point_x, point_y, innerRadius, fillPaint);

        // Called last so the image paints on top of the circles.
        super.onDraw(canvas);
    }
}
