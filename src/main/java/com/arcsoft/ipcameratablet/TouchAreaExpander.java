/*
 * Runnable that widens a view's touch area by four extra distances in dp, scaled by screen
 * density. It installs the result as a TouchDelegate on the view's parent.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander
    implements Runnable
{
    final MainTabletPage owner;

    final View view;

    final int extraTop;

    final int extraBottom;

    final int extraLeft;

    final int extraRight;

    TouchAreaExpander(MainTabletPage mainpage, View view, int top, int bottom, int left, int right)
    {
        owner = mainpage;
        this.view = view;
        extraTop = top;
        extraBottom = bottom;
        extraLeft = left;
        extraRight = right;
    }

    @Override
    public void run()
    {
        float density = owner.getResources().getDisplayMetrics().density;
        Rect rect = new Rect();
        // getHitRect gives the bounds in the parent's coordinates, as the parent's delegate
        // expects. For example, with density 2 and extraTop 10, a top of 100 becomes 80.
        view.getHitRect(rect);
        rect.top = (int)((float)rect.top - (float)extraTop * density);
        rect.bottom = (int)((float)rect.bottom + (float)extraBottom * density);
        rect.left = (int)((float)rect.left - (float)extraLeft * density);
        rect.right = (int)((float)rect.right + (float)extraRight * density);
        TouchDelegate touchdelegate = new TouchDelegate(rect, view);
        // If the parent is not a View, the delegate is built but never installed.
        if (android.view.View.class.isInstance(view.getParent()))
        {
            ((View)view.getParent()).setTouchDelegate(touchdelegate);
        }
    }
}
