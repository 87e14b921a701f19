/*
 * Two static helpers with no shared state: one renders an array for logs, the other trims an
 * edited text field to a maximum length and tells the user.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Text helpers: an array as one line for logs, and a length limit for edited text.
 */
public class ArrayFormatter {
    /**
     * Such as "[a, b]", or "null".
     */
    public static String format(Object[] array) {
        // Elements go through String.valueOf, so a nested array prints as its identity, not its
        // contents.
        return Arrays.toString(array);
    }

    /**
     * Cuts the text back to maxLength characters and shows the message when it is longer; the
     * cursor moves to the end.
     */
    public static void limitLength(Context context, Editable text, EditText input, String message, int maxLength) {
        if (text.length() > maxLength) {
            // Example: maxLength 10 and 13 characters deletes positions 10 to 12 and keeps the
            // first 10; text of exactly maxLength is left alone.
            text.delete(maxLength, text.length());
            input.setSelection(text.length());
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
