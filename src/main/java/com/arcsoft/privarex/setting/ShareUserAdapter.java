/*
 * Lists the owner fragment's shareUsers by email and masks the row at selectedPosition. The list
 * is read directly from the fragment, so the owner must notify this adapter after changing it.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.esd.ShareDeviceUserInfo;

class ShareUserAdapter extends BaseAdapter {
	/**
	 * -1 means no row is selected, because no valid position equals it.
	 */
	int selectedPosition = -1;
	final FamilyManagerFragment owner;
    private LayoutInflater inflater;

	ShareUserAdapter(FamilyManagerFragment owner) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(owner.getActivity());
	}

	@Override
	public Object getItem(int position) {
		return getUserAt(position);
	}

	@Override
	public int getCount() {
		return (this.owner.shareUsers != null) ? this.owner.shareUsers.size()
				: 0;
	}

	/**
	 * Returns null when the list is null or the position is negative or at or past the end.
	 */
	public ShareDeviceUserInfo getUserAt(int position) {
		return (this.owner.shareUsers != null)
				&& (position >= 0)
				&& (position < this.owner.shareUsers.size()) ? owner.shareUsers
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a null user, view stays null and is returned as is.
		View view = null;
		ShareDeviceUserInfo user = getUserAt(position);
		if (null != user) {
			view = this.inflater.inflate(R.layout.item_share, null);
			TextView titleView = (TextView) view
					.findViewById(R.id.item_tv_title);
			titleView.setText(user.userEmail);

			// A row is inflated fresh each call, so only the selected row shows the mask and other
			// rows keep the layout's default.
			if (selectedPosition == position) {
				view.findViewById(R.id.item_ov_mask).setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

}
