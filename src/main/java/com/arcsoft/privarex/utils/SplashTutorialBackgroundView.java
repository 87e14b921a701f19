package com.arcsoft.privarex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background behind the tutorial pages: the picture of the current page, cross-faded into the
 * next page's picture as the pager is swiped.
 */
public class SplashTutorialBackgroundView extends View {
    private Drawable[] drawables = new Drawable[0];
    private int position;
    private float degree;

    public SplashTutorialBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One picture per tutorial page; null entries draw nothing.
     */
    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * How far the swipe to the next page has gone, from 0 to 1.
     */
    public void setDegree(float degree) {
        this.degree = degree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPage(canvas, position, 1f - degree);
        drawPage(canvas, position + 1, degree);
    }

    private void drawPage(Canvas canvas, int index, float alpha) {
        if (index < 0 || index >= drawables.length || drawables[index] == null || alpha <= 0f) {
            return;
        }
        Drawable drawable = drawables[index];
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha((int) (alpha * 255));
        drawable.draw(canvas);
    }
}
