/*
 * Shows the flat list of search matches that AddressFilter writes into the items field. Each item
 * gets one inflated row with its display name and an optional right-hand view. getFilter creates
 * one filter per adapter on first use and returns that same filter afterwards.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

import java.util.ArrayList;

class FilterListAdapter extends BaseAdapter implements Filterable {
	private AddressFilter filter;
	/**
	 * Set directly by AddressFilter.publishResults; it is null when not filtering, which makes
	 * getCount return 0.
	 */
	ArrayList<AddressItem> items;
	final AddressSelectorActivity activity;

	FilterListAdapter(AddressSelectorActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	public AddressItem getItemAt(int position) {
		if (items != null) {
			// The position must lie within the list, since ArrayList.get throws for any index
			// outside 0..size-1.
			return items.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and does not reuse convertView.
		LinearLayout addresslLayout = (LinearLayout) LayoutInflater.from(
				activity.getApplicationContext()).inflate(
				R.layout.address_selector_item, parent, false);

		TextView tv = (TextView) addresslLayout
				.findViewById(R.id.address_selector_item_tv_title);

		AddressItem item = getItemAt(position);

		tv.setText(item.getDisplayName());

		if (item.isVisible()) {
			addresslLayout.findViewById(R.id.address_selector_item_ll_right)
					.setVisibility(View.VISIBLE);
		} else {
			addresslLayout.findViewById(R.id.address_selector_item_ll_right)
					.setVisibility(View.GONE);
		}

		return addresslLayout;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new AddressFilter(this);
		}
		return filter;
	}
}
