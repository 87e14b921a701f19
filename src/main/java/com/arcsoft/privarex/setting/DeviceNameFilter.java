/*
 * Matches device-name candidates against typed text for DeviceNameAdapter. performFiltering builds
 * a new list of hits, and publishResults installs that list in the adapter and notifies its
 * observers. The candidates array itself is never modified.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings({"rawtypes", "unchecked"})
class DeviceNameFilter extends Filter {
    final DeviceNameAdapter adapter;

    DeviceNameFilter(DeviceNameAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null or empty constraint copies all candidates, so clearing the text restores the full
        // list.
        if (TextUtils.isEmpty(constraint)) {
            synchronized (this.adapter.lock) {
                ArrayList matches = new ArrayList(
                        Arrays.asList(this.adapter.candidates));
                results.values = matches;
                results.count = matches.size();
            }
        } else {
            synchronized (this.adapter.lock) {
                ArrayList matches = new ArrayList(
                        this.adapter.candidates.length);
                String[] candidates = this.adapter.candidates;
                for (int i = 0; i < candidates.length; i++) {
                    // Case-insensitive substring match that keeps candidate order; for example
                    // "kit" matches "Kitchen" and "Toolkit" but not "Garage".
                    if (candidates[i].toLowerCase().contains(
                            constraint.toString().toLowerCase())) {
                        matches.add(candidates[i]);
                    }
                }
                results.values = matches;
                results.count = matches.size();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        // The list is replaced before notifying, so redrawn rows already read the new matches.
        this.adapter.filteredNames = ((ArrayList) results.values);
        // With no matches the adapter reports its data invalidated, not merely changed.
        if (results.count > 0) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetInvalidated();
        }
    }
}
