/*
 * Lists the activity's emailList with one address per row. The count and items are read from that
 * list on each call, so it must not be null while the list is shown.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;

public class EmailListAdapter extends BaseAdapter {

	final CameraSettingAlertsEmailActivity activity;

	public EmailListAdapter(CameraSettingAlertsEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.emailList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.emailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		// A null entry gives no row; null is returned and nothing is inflated.
		String email = (String) getItem(position);
		Logger.error(CameraSettingAlertsEmailActivity.TAG, "getview position " + position + "  " + email);
		if (null == email) {
			view = null;
			return view;
		}
		// A recycled row is reused, and only its name text is replaced, so each row must come from
		// email_list_item.
		if (null == view) {
			view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.email_list_item,
					null);
		}

		TextView tv = (TextView) view.findViewById(R.id.email_item_tv_name);
		tv.setText(email);

		return view;
	}

}
