/*
 * Only the dialog's OK button calls this, with minutes 0–9 and seconds 0–59.
 */
package com.arcsoft.privarex.widget;

/**
 * Receives the duration picked in a DurationPickerDialog, as minutes and seconds.
 */
public interface DurationPickerListener {
    void onDurationSet(int minutes, int seconds);
}
