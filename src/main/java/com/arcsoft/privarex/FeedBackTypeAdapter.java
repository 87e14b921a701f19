/*
 * Lists the feedback type strings as one text row per item, reusing a recycled row view when the
 * list supplies one.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;

import java.util.List;

class FeedBackTypeAdapter extends BaseAdapter {

	final FeedBackActivity activity;

	private List<String> items;

	public FeedBackTypeAdapter(FeedBackActivity activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so an item's id changes if the list is reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated only when no recycled view is given; in both cases its text is
		// reset to item i.
		if (view == null) {
			view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_feedback_choose_type, viewGroup, false);
		}

		TextView name = (TextView) view.findViewById(R.id.item_feedback_choose_type_name);
		name.setText(items.get(i));

		return view;
	}

}
