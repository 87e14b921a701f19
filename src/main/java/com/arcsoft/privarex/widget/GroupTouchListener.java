/*
 * Hides the soft keyboard on every touch-down on a RecyclerView, without claiming the gesture.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener of the camera grid on the group editing screen: a touch on the grid hides the
 * keyboard of the group name field, so the grid is not covered while cameras are picked. The touch
 * itself goes on to the grid.
 */
public class GroupTouchListener implements RecyclerView.OnItemTouchListener {
    private final Context context;

    public GroupTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Only the down event acts, so the keyboard is hidden once per gesture rather than on
        // every move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
        }
        // Returning false never intercepts, so scrolling and item clicks work as before and
        // onTouchEvent is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
