/*
 * Switch subclass that remembers its check listener so setChecked can run without it, and reports
 * each touch-down to an extra listener before the normal touch handling.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * On/off switch of the settings screens and camera rows. Its state can be set without telling
 * the check listener, and a touch listener hears each touch that starts on it.
 */
public class SettingsSwitch extends Switch {
    /**
     * Kept so that the listener can be put back after a change made without notifying.
     */
    private OnCheckedChangeListener checkedListener;

    private SettingsSwitchEventListener eventListener;

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * With notify false the check listener is left out of this change only.
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
        } else {
            // The listener is detached just for this one call and reattached right after, so later
            // changes by the user are heard again.
            super.setOnCheckedChangeListener(null);
            setChecked(checked);
            super.setOnCheckedChangeListener(checkedListener);
        }
    }

    public void setSettingsSwitchEventListener(SettingsSwitchEventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger going down is reported, not moves or lifts; the touch is then handled as
        // usual.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && eventListener != null) {
            eventListener.onTouch();
        }
        return super.onTouchEvent(event);
    }
}
