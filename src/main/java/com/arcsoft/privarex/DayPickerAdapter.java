/*
 * Adapter behind the day picker list. Each row is a centered, padded TextView showing a formatted
 * date, and the row at selectedIndex is bold. Items are Long day values, which DayPickListener
 * casts back when a row is tapped.
 */
package com.arcsoft.privarex;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DateFormats;

import java.util.List;

/**
 * Rows of the day picker: one date per row, newest first, the shown day in bold.
 */
class DayPickerAdapter extends BaseAdapter {
    final PlayerBarController owner;
    /**
     * The position drawn in bold; a value outside 0..size-1 leaves every row in the normal
     * typeface.
     */
    private final int selectedIndex;
    private final List<Long> days;

    DayPickerAdapter(PlayerBarController owner, int selectedIndex, List<Long> days) {
        this.owner = owner;
        this.selectedIndex = selectedIndex;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and anything else is replaced with a new TextView.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(owner.activity);
        // The padding is 14 density-independent pixels. At a density of 2.0, that is 28 pixels on
        // each side.
        int padding = (int) (owner.displayMetrics.density * 14);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setText(DateFormats.formatDate(owner.activity, days.get(position)));
        // The typeface is set on every call because a recycled row may still be bold from an
        // earlier position.
        text.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        return text;
    }
}
