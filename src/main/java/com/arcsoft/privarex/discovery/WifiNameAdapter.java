/*
 * Lists the remembered Wi-Fi names from SetUpActivity.filteredWifiNames under the name field and
 * lets the user pick or delete one. Deleting removes the name from the filtered list and from
 * wifiNameHistory, saves the history, resizes the list and may hide it. Picking fills the name
 * field and moves focus to the password field. adjustListHeight caps the list at three rows, and
 * updateNameListVisibility either hides the list or slides it into view.
 */
package com.arcsoft.privarex.discovery;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talmera.aws.R;

public class WifiNameAdapter extends BaseAdapter
{
	final SetUpActivity setUp;

	public WifiNameAdapter(SetUpActivity setUpActivity)
	{
		this.setUp = setUpActivity;
	}

	@Override
	public int getCount()
	{
		return this.setUp.filteredWifiNames.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.setUp.filteredWifiNames.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		String name = (String) getItem(position);
		if (name == null)
			return null;
		if (convertView == null)
			convertView = (LinearLayout) this.setUp.activity.getLayoutInflater().inflate(R.layout.wifi_name_item, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.wifiname_item_name_tv);
		View itemView = convertView.findViewById(R.id.wifiname_item_view);
		ImageButton deleteButton = (ImageButton) convertView.findViewById(R.id.wifiname_item_delete);
		// Listeners are bound again on every getView call, so the position they capture stays
		// current after notifyDataSetChanged redraws the rows.
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String removed = WifiNameAdapter.this.setUp.filteredWifiNames.remove(position);
				// Only the first history entry equal to the removed name is dropped.
				for (int i = 0; i < WifiNameAdapter.this.setUp.wifiNameHistory.size(); i++)
				{
					if (WifiNameAdapter.this.setUp.wifiNameHistory.get(i).equals(removed))
					{
						WifiNameAdapter.this.setUp.wifiNameHistory.remove(i);
						break;
					}
				}
				adjustListHeight();
				WifiNameAdapter.this.setUp.saveWifiNameHistory();
				WifiNameAdapter.this.setUp.wifiNameAdapter.notifyDataSetChanged();
				// The list is hidden when no names remain, or when the only one left is exactly
				// the text already typed.
				if ((WifiNameAdapter.this.setUp.filteredWifiNames.size() == 0) || ((WifiNameAdapter.this.setUp.filteredWifiNames.size() == 1) && (WifiNameAdapter.this.setUp.wifiNameEdit.getText().toString().equals(WifiNameAdapter.this.setUp.filteredWifiNames.get(0)))))
					WifiNameAdapter.this.setUp.hideWifiNameList();
			}
		});
		itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String selected = WifiNameAdapter.this.setUp.filteredWifiNames.get(position);
				WifiNameAdapter.this.setUp.wifiNameEdit.setText(selected);
				// Picking a name clears the password field, so a password typed for another
				// network is not kept.
				WifiNameAdapter.this.setUp.wifiPasswordEdit.setText("");
				WifiNameAdapter.this.setUp.wifiNameList.setVisibility(View.GONE);
				WifiNameAdapter.this.setUp.wifiNameListShadow.setVisibility(View.GONE);
				WifiNameAdapter.this.setUp.step5Page.findViewById(R.id.edittext_divider).setVisibility(View.VISIBLE);
				WifiNameAdapter.this.setUp.hiddenNetworkSelected = true;
				WifiNameAdapter.this.setUp.wifiPasswordEdit.requestFocus();
			}
		});
		nameView.setText(name);
		return convertView;
	}

	/**
	 * Sizes the name list to show at most three rows.
	 */
	public void adjustListHeight()
	{
		ListAdapter listAdapter = this.setUp.wifiNameList.getAdapter();
		if (listAdapter == null)
			return;
		int count = listAdapter.getCount();
		int itemHeight;
		// Every row is taken to be as tall as the first one, measured with an unspecified size by
		// measure(0, 0).
		if (0 < listAdapter.getCount())
		{
			View itemView = listAdapter.getView(0, null, this.setUp.wifiNameList);
			itemView.measure(0, 0);
			itemHeight = itemView.getMeasuredHeight() + 0;
		}
		else
		{
			itemHeight = 0;
		}
		ViewGroup.LayoutParams layoutParams = this.setUp.wifiNameList.getLayoutParams();
		// The height is the row count times the item height plus the dividers between rows, with
		// both capped at three rows. With item height 40 and divider 1, five names give 40*3 + 2*1
		// = 122, two give 81 and none give 0.
		layoutParams.height = itemHeight * (count < 3 ? count : 3) + (count > 1 ? (count < 3 ? count - 1 : 2) : 0) * this.setUp.wifiNameList.getDividerHeight();
		this.setUp.wifiNameList.setLayoutParams(layoutParams);
	}

	public void updateNameListVisibility()
	{
		this.setUp.wifiNameAdapter.adjustListHeight();
		// A single match that equals the typed text adds nothing, so the list is hidden if it is
		// showing.
		if ((this.setUp.filteredWifiNames.size() == 1) && (this.setUp.wifiNameEdit.getText().toString().equals(this.setUp.filteredWifiNames.get(0))))
		{
			if (this.setUp.wifiNameList.getVisibility() == View.VISIBLE)
				this.setUp.hideWifiNameList();
		}
		else
		{
			if (!this.setUp.filteredWifiNames.isEmpty())
				this.setUp.step5Page.findViewById(R.id.edittext_divider).setVisibility(View.GONE);
			// The offsets are relative to the shadow itself, so it slides down from one of its own
			// heights above (-1.0 to 0.0) over 300 ms while the list is shown.
			TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
			translateAnimation.setDuration(300L);
			this.setUp.wifiNameListShadow.startAnimation(translateAnimation);
			this.setUp.showWifiNameList();
		}
	}
}
