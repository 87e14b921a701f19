/*
 * Filters the contacts in SettingListAdapter by a typed keyword. A contact matches when its
 * lowercased name, the name's full pinyin or its pinyin built character by character contains the
 * keyword. Filtering runs off the UI thread, as Filter arranges, and publishResults then swaps the
 * adapter's shown items and updates the count in the family view.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.widget.Filter;

import com.arcsoft.codec.PinyinUtils;

import java.util.ArrayList;

class SettingListFilter extends Filter {
    /**
     * Lets only one filtering pass at a time walk allItems.
     */
    private final Object lock = new Object();
	
	final SettingListAdapter adapter;
	
	SettingListFilter(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		synchronized (lock) {
			// An empty keyword gives an empty result, not the full list.
			if (TextUtils.isEmpty(constraint)) {
				results.values = new ArrayList<ContactEntry>();
				results.count = 0;
			} else {
				ArrayList<ContactEntry> list = new ArrayList<ContactEntry>();
				String keyword = constraint.toString().toLowerCase();

				for (ContactEntry contact : adapter.allItems) {
					String name = contact.getName().toLowerCase();
					String namePy = PinyinUtils.getFullPinyin(name).toLowerCase();
					// per-character conversion, joined together
					StringBuilder fonticBuilder = new StringBuilder();
					// Each character is converted on its own and the results are joined, which can
					// differ from the full pinyin of the whole name.
					for (int i = 0; i < name.length(); i++) {
						String s = name.substring(i, i + 1);
						fonticBuilder.append(PinyinUtils.getPinyin(s)
								.toLowerCase());
					}
					String fontic = fonticBuilder.toString();
					if (name.contains(keyword) || fontic.contains(keyword)
							|| namePy.contains(keyword)) {
						list.add(contact);
					}
				}
				results.values = list;
				results.count = list.size();
			}
			return results;
		}
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Both branches of performFiltering store an ArrayList<ContactEntry>, so this cast holds.
		adapter.items = (ArrayList<ContactEntry>) results.values;
		adapter.notifyDataSetChanged();
		AddFamilyView.updateCount(adapter.familyView, results.count);
	}
}
