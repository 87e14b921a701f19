/*
 * Makes radio buttons nested at any depth inside a LinearLayout act as one group. After inflation,
 * watch walks the view tree and gives every RadioButton the same listener. When a button becomes
 * checked, that listener walks the tree again with uncheckOthers and then reports the button's id.
 * The updating flag marks the unchecking pass, so the callbacks that pass sets off are ignored.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose radio buttons may sit at any depth inside it (each beside its own label or
 * icon), not only as its direct children. Checking one unchecks the others, and the listener is
 * told the id of the one checked.
 */
public class ExpandableRadioGroup extends LinearLayout {

    private CheckedChangeListener listener;
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are never reported, whether uncheckOthers causes them or the user does.
            // Events raised during the unchecking pass are also dropped, so the listener hears
            // about each check exactly once.
            if (!isChecked || updating) {
                return;
            }
            updating = true;
            uncheckOthers(ExpandableRadioGroup.this, button);
            updating = false;
            if (listener != null) {
                listener.onCheckedChanged(ExpandableRadioGroup.this, button.getId());
            }
        }
    };

    public ExpandableRadioGroup(Context context) {
        super(context);
    }

    public ExpandableRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children have been added, so the walk finds every button that exists
        // at that point.
        watch(this);
    }

    private void watch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(buttonListener);
            } else if (child instanceof ViewGroup) {
                watch((ViewGroup) child);
            }
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
