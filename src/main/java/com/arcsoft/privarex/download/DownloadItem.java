/*
 * Download list row that acts as a Checkable whose state lives in the first CheckBox found among
 * its descendants. A tap that starts and ends inside a strip at the row's left edge,
 * checkmark_area wide, toggles that box; other touches get the normal LinearLayout handling. Each
 * change of check state is reported to the item callback with the row id from setData.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.talmera.aws.R;

public class DownloadItem extends LinearLayout implements Checkable {

    private DownloadItemCallback itemCallback;
    private CheckBox checkBox;
    private boolean pressed = false;
    /**
     * Shared by every row and read from resources by the first row constructed; -1 means not yet
     * loaded.
     */
    private static float checkmarkAreaWidth = -1;
    private long itemId;

    public DownloadItem( Context context, AttributeSet attrs ) {
        super( context, attrs );
        initCheckmarkArea();
    }

    public DownloadItem( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle );
        initCheckmarkArea();
    }

    private void initCheckmarkArea() {
        if( checkmarkAreaWidth == -1 ) {
            checkmarkAreaWidth = getResources().getDimensionPixelSize( R.dimen.checkmark_area );
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = findCheckBox( this );
    }

    /**
     * Searches depth-first in child order and returns the first CheckBox found, or null if the
     * tree has none.
     */
    private static CheckBox findCheckBox( ViewGroup group ) {
        for( int i = 0; i < group.getChildCount(); i++ ) {
            View child = group.getChildAt( i );
            if( child instanceof CheckBox ) {
                return (CheckBox) child;
            }
            if( child instanceof ViewGroup ) {
                CheckBox found = findCheckBox( (ViewGroup) child );
                if( found != null ) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setData( long rowID ) {
        this.itemId = rowID;
    }

    public void setItemCallback( DownloadItemCallback callback ) {
        this.itemCallback = callback;
    }

    /**
     * x is measured from the row's left edge; with a 48 px strip, x = 30 counts and x = 60 does
     * not.
     */
    private boolean isInCheckmarkArea( MotionEvent event ) {
        return event.getX() < checkmarkAreaWidth;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        boolean handled = false;
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the following move and up events coming to this
                // row.
                if( isInCheckmarkArea( event ) ) {
                    pressed = true;
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Down at x = 30 and up at x = 60 does not toggle; either way the press ends here.
                if( pressed && isInCheckmarkArea( event ) ) {
                    toggle();
                    sendAccessibilityEvent( AccessibilityEvent.TYPE_VIEW_CLICKED );
                    handled = true;
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        if( handled ) {
            postInvalidate();
        } else {
            handled = super.onTouchEvent( event );
        }

        return handled;
    }

    @Override
    public boolean isChecked() {
        // checkBox is looked up in onFinishInflate, so it is set once the row has been inflated.
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // The callback must be set before any check change, and it receives the box's state as
        // read back after setting.
        checkBox.setChecked(checked);
        itemCallback.onItemChecked(itemId, this.checkBox.isChecked());
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

}
