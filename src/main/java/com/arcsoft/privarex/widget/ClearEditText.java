/*
 * updateClearIcon sets the icon as the right-hand compound drawable only while there is text. It
 * is called once in the constructor and after every text change. onTouchEvent treats an up event
 * over the icon's strip at the right edge as a tap on it.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear button at its end, shown while it holds text; tapping it empties the
 * field.
 */
public class ClearEditText extends EditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // 24 dp, which is 48 px at density 2. The bounds must be set because setCompoundDrawables
        // draws a drawable at the bounds it already has.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    final void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Width 400, right padding 16 and a 48 px icon mean an up at x 336 or more clears the
        // field. Clearing triggers the watcher, which then removes the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            // The event is consumed, so the up is not also handled as a tap on the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
