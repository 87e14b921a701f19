/*
 * Filters the address items of the activity's current level by a typed prefix and passes the
 * matches to FilterListAdapter. performFiltering builds the match list. publishResults then
 * switches the activity into or out of filter mode, replaces the adapter's items, stores the typed
 * text as the level's code and redraws the list.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;
import android.widget.Filter;

import com.arcsoft.codec.PinyinUtils;

import java.util.ArrayList;

class AddressFilter extends Filter {
	/**
	 * Makes filtering runs on this instance take turns, since Filter calls performFiltering on a
	 * worker thread.
	 */
	private final Object lock = new Object();
	final FilterListAdapter adapter;

	AddressFilter(FilterListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence prefix) {
		FilterResults results = new FilterResults();
		synchronized (lock) {
			// A null or empty prefix gives count -1 and no values, and publishResults reads that
			// as leaving filter mode.
			if (!TextUtils.isEmpty(prefix)) {
				ArrayList<AddressItem> sourceList = new ArrayList<AddressItem>();
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<AddressGroup> groups = adapter.activity.currentLevel
						.getGroups();

				for (AddressGroup group : groups) {
					ArrayList<AddressItem> list = group.getItems();
					for (AddressItem item : list) {
						// source string to lower case
						String regularCase = item.getName().toLowerCase();
						String fullPinYin = PinyinUtils.getFullPinyin(
								regularCase).toLowerCase();
						// An item matches if any of three strings contains the lowercased prefix:
						// the lowercased name, the pinyin of each character joined in order, or
						// the full pinyin. For example, the prefix "Ab" becomes "ab" and matches
						// any name containing "ab".
						StringBuilder shortPinYin = new StringBuilder();
						int strLen = regularCase.length();
						for (int i = 0; i < strLen; i++) {
							String valueChar = regularCase.substring(i,
									i + 1);
							String pyChar = PinyinUtils.getPinyin(valueChar)
									.toLowerCase();
							shortPinYin.append(pyChar);
						}
						// Add results if they contain the pattern
						if (regularCase.contains(prefixString)
								|| shortPinYin.toString().contains(
										prefixString)
								|| fullPinYin.contains(prefixString)) {
							sourceList.add(item);
						}
					}
				}

				results.values = sourceList;
				results.count = sourceList.size();
			} else {
				results.values = null;
				results.count = -1;
			}
			return results;
		}
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// A count of 0 still turns filter mode on; only the -1 from an empty prefix turns it off.
		adapter.activity.setFilterMode(results.count >= 0);
		adapter.items = (ArrayList<AddressItem>) results.values;
		adapter.activity.currentLevel.setCode(constraint.toString());
		adapter.notifyDataSetChanged();
	}
}
