/*
 * Two equally weighted NumberPickers hold minutes 0–9 and seconds 0–59. Only the OK button
 * reports, passing the pickers' values as they are when it is pressed. Cancel just closes the
 * dialog.
 */
package com.arcsoft.privarex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.talmera.aws.R;

/**
 * Picks a clip duration of up to 9 minutes 59 seconds, as minutes and seconds.
 */
public class DurationPickerDialog extends AlertDialog {

    public DurationPickerDialog(Context context, final DurationPickerListener listener, int minutes, int seconds) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(9);
        // Starting values are clamped into range, so 12 minutes shows as 9 and -5 seconds as 0.
        minutePicker.setValue(Math.min(Math.max(minutes, 0), 9));
        final NumberPicker secondPicker = new NumberPicker(context);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue(Math.min(Math.max(seconds, 0), 59));
        // Width 0 with weight 1 splits the row evenly. The same params object serves both pickers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        content.addView(minutePicker, params);
        content.addView(secondPicker, params);
        setTitle(R.string.duration_picker_title);
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(R.string.btn_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listener is called without a null check, so it must not be null.
                listener.onDurationSet(minutePicker.getValue(), secondPicker.getValue());
            }
        });
        // A null click listener still lets AlertDialog dismiss on this button.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btn_cancel), (OnClickListener) null);
    }
}
