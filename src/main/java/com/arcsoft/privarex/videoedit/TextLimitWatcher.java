package com.arcsoft.privarex.videoedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Text watcher for one slot: undoes edits that add too many lines or make the edited line too wide
 * or tall, and otherwise stores the text in owner.texts.
 */
public class TextLimitWatcher implements TextWatcher {

    final TextEditView2 owner;
    int index;
    String previousText;
    EditText editText;
    int cursorPosition;

    TextLimitWatcher(TextEditView2 edittextview, int i, EditText edittext) {
        super();
        owner = edittextview;
        // Without an EditText the watcher keeps index 0 and afterTextChanged does nothing.
        index = 0;
        previousText = null;
        editText = null;
        cursorPosition = 0;
        if (edittext != null) {
            index = i;
            editText = edittext;
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        previousText = charsequence.toString();
        // Start offset of the change, used later to find the edited line.
        cursorPosition = i;
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public void afterTextChanged(Editable editable) {
        boolean overflow = false;
        int start = cursorPosition;
        if (editText != null) {
            int i1 = editText.getSelectionStart();
            int j1 = editText.getSelectionEnd();
            // Only growing edits are checked; deletions and equal-length replacements always pass.
            if (previousText != null && previousText.length() < editable.length()) {
                int k1 = (owner.lineCounts.get(index)).intValue();
                String s = editable.toString();
                // Line count is newlines + 1, e.g. "a\nb" gives 2 lines, checked against the
                // slot's limit.
                int l1 = 1;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == '\n') {
                        l1++;
                    }
                }
                if (l1 > k1) {
                    DeviceUtils.showToast(owner.activity, "Too many lines.");
                    editText.setTextKeepState(previousText);
                    return;
                }
                // A typed newline skips the width check; the line-count check above covers it.
                if (s.charAt(cursorPosition) != '\n') {
                    String as[] = s.split("\n");
                    String s1 = as[0];
                    for (int k2 = 0; k2 < as.length; k2++) {
                        // Each line plus its newline is one step, so the cursor offset becomes an
                        // offset within its line; e.g. cursor 5 in "abc\ndef" lands on line 1 at
                        // offset 1.
                        int lineLength = as[k2].length() + 1;
                        if (cursorPosition < lineLength) {
                            s1 = as[k2];
                            break;
                        }
                        cursorPosition = cursorPosition - lineLength;
                    }

                    overflow = owner.isTextOverflowing(s1, cursorPosition, index);
                }
            }
            if (overflow) {
                // A paste of several characters removes everything from its start to the selection
                // end; a single keystroke removes just the character before the cursor.
                if (editable.length() - previousText.length() > 1) {
                    editable.delete(start, j1);
                } else {
                    editable.delete(i1 - 1, j1);
                }
                DeviceUtils.showToast(owner.activity, "Too many characters.");
                editText.setTextKeepState(editable);
            } else {
                // Accepted text replaces entry index, keeping the list size unchanged.
                owner.texts.remove(index);
                owner.texts.add(index, editable.toString());
            }
        }
    }
}
