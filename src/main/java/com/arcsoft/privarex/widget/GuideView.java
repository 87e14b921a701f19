/*
 * A full-screen overlay added to an activity's decor view. show attaches the guide picture as a
 * child and then adds the overlay itself. Layout places the picture relative to the target, and
 * drawing paints the shadow and then punches a transparent circle over the target. Positions come
 * from the window coordinates of both views, so the target must already be laid out.
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-time hint over the whole screen: a shadow with a hole around a target view and a guide
 * picture beside it. It is shown over the content of the activity it was built for.
 */
public class GuideView extends FrameLayout {

    View target;
    View guideView;
    GuideAlign align = GuideAlign.LEFT_TOP;
    GuideShape shape = GuideShape.CIRCULAR;
    int offsetX;
    int offsetY;
    int radius;
    int shadowColor;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        // CLEAR erases pixels to transparent, which turns the drawn circle into a hole in the
        // shadow.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // The context must be an Activity, or this cast throws.
        ViewGroup content = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The picture is added only if it has no parent, so repeated shows never add it twice.
        if (guideView != null && guideView.getParent() == null) {
            addView(guideView);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (guideView == null || target == null) {
            return;
        }
        int[] targetPos = targetPosition();
        int width = guideView.getMeasuredWidth();
        int height = guideView.getMeasuredHeight();
        // Puts the picture's right edge on the target's left edge. For example, target x 300,
        // picture width 120 and offsetX 10 give x 190. LEFT_TOP puts the picture's bottom on the
        // target's top; otherwise its top goes under the target's bottom.
        int x = targetPos[0] - width + offsetX;
        int y = align == GuideAlign.LEFT_TOP ? targetPos[1] - height + offsetY
                : targetPos[1] + target.getHeight() + offsetY;
        guideView.layout(x, y, x + width, y + height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing into an offscreen layer makes CLEAR erase only the shadow, not what lies beneath
        // the overlay. Restoring the layer composites the result, and then the picture is drawn on
        // top.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(shadowColor);
        if (target != null && shape == GuideShape.CIRCULAR) {
            int[] targetPos = targetPosition();
            canvas.drawCircle(targetPos[0] + target.getWidth() / 2f, targetPos[1] + target.getHeight() / 2f,
                    radius, clearPaint);
        }
        canvas.restoreToCount(layer);
        super.dispatchDraw(canvas);
    }

    /** The target's top left corner in this view's coordinates. */
    private int[] targetPosition() {
        int[] targetPos = new int[2];
        int[] ownPos = new int[2];
        target.getLocationInWindow(targetPos);
        getLocationInWindow(ownPos);
        targetPos[0] -= ownPos[0];
        targetPos[1] -= ownPos[1];
        return targetPos;
    }
}
