/*
 * Guards one text slot of a TextInputView against input that breaks its limits. beforeTextChanged
 * saves the text and the edit's start offset. afterTextChanged uses that snapshot to check the new
 * text. Growth past the slot's line limit is undone. Growth that the owner reports as overflowing
 * the line it lands on is trimmed. Any other change is written into the owner's texts list at the
 * slot.
 */
package com.arcsoft.privarex.videoedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.arcsoft.privarex.utils.DeviceUtils;

public class TextLimitWatcher implements TextWatcher {

    final TextInputView owner;
    int index;
    String previousText;
    EditText editText;
    int cursorPosition;

    /**
     * When input is null, slot is ignored and index stays 0, and the null editText makes
     * afterTextChanged do nothing.
     */
    TextLimitWatcher(TextInputView textEditView, int slot, EditText input) {
        super();
        owner = textEditView;
        index = 0;
        previousText = null;
        editText = null;
        cursorPosition = 0;
        if (input != null) {
            index = slot;
            editText = input;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
        cursorPosition = start;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        boolean overflow = false;
        int start = cursorPosition;
        if (editText != null) {
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            // The limit checks run only when the text grew, so deletions and same-length
            // replacements go straight to being stored.
            if (previousText != null && previousText.length() < editable.length()) {
                int maxLines = (owner.lineCounts.get(index)).intValue();
                String text = editable.toString();
                // The line count is the number of newlines plus one, so "ab\ncd" counts as 2
                // lines.
                int lineCount = 1;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '\n') {
                        lineCount++;
                    }
                }
                if (lineCount > maxLines) {
                    DeviceUtils.showToast(owner.activity, "Too many lines.");
                    // Restoring the snapshot and returning early means owner.texts keeps its
                    // earlier value for this slot.
                    editText.setTextKeepState(previousText);
                    return;
                }
                // When the inserted character is not a newline, cursorPosition is turned into an
                // offset within its own line by subtracting each earlier line's length plus its
                // newline. For example, offset 6 in "abc\ndefg" passes "abc" (4), leaving 2 in
                // "defg".
                if (text.charAt(cursorPosition) != '\n') {
                    String lines[] = text.split("\n");
                    String line = lines[0];
                    for (int i = 0; i < lines.length; i++) {
                        int lineLength = lines[i].length() + 1;
                        if (cursorPosition < lineLength) {
                            line = lines[i];
                            break;
                        }
                        cursorPosition = cursorPosition - lineLength;
                    }

                    overflow = owner.isTextOverflowing(line, cursorPosition, index);
                }
            }
            if (overflow) {
                // An insert of several characters, such as a paste, is removed from the saved edit
                // start. A single character is removed just before the caret.
                if (editable.length() - previousText.length() > 1) {
                    editable.delete(start, selectionEnd);
                } else {
                    editable.delete(selectionStart - 1, selectionEnd);
                }
                DeviceUtils.showToast(owner.activity, "Too many characters.");
                editText.setTextKeepState(editable);
            } else {
                // Removing and then adding at index replaces the slot's entry, so the list must
                // already hold an element at that position.
                owner.texts.remove(index);
                owner.texts.add(index, editable.toString());
            }
        }
    }
}
