/*
 * Shows the owner page's warningItems as rows, inflating a row layout only when no recycled view
 * is passed in. Type 0 shows the motion icon, type 1 the sound icon, and any other type hides that
 * icon. The image, camera name and tag are cleared first, so a recycled row keeps none of the last
 * camera's data. The row then scans the owner's cameraItems for one whose source id equals the
 * notification's camera id. The last match sets the preview, the name when it is not null, and the
 * tag, which holds that camera's holder, or null when none matches.
 */
package com.arcsoft.privarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;

public class NotificationListAdapter extends BaseAdapter {
	final MainPhonePage owner;
	public NotificationListAdapter(MainPhonePage owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.warningItems.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.warningItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(owner.activity).inflate(R.layout.notification_list_item, null);
		NotificationItem notification = owner.warningItems.get(position);
		if(notification != null) {
			ImageView image = (ImageView)convertView.findViewById(R.id.image);
			TextView cameraName = (TextView)convertView.findViewById(R.id.notification_name);
			TextView warningTime = (TextView)convertView.findViewById(R.id.notification_msg);
			ImageView warningType = (ImageView)convertView.findViewById(R.id.iv_warning_type);
			if(notification.type == 0) {
				warningType.setImageResource(R.drawable.ico_motion);
			}
			else if(notification.type == 1) {
				warningType.setImageResource(R.drawable.ico_sound);
			}
			else {
				warningType.setVisibility(View.GONE);
			}
			warningTime.setText(notification.message);
			image.setImageBitmap(null);
			cameraName.setText("");
			convertView.setTag(null);
			if(owner.cameraItems != null) {
				for(CameraViewHolder ch : owner.cameraItems) {
					if(ch != null && ch.camera.getSrcId().equals(notification.cameraId)) {
						image.setImageBitmap(ch.camera.getPreview());
						if(ch.camera.getDisplayName() != null) {
							cameraName.setText(ch.camera.getDisplayName());
						}
						
						convertView.setTag(ch);
					}
				}
			}
		}
		return convertView;
	}
    
}
