/*
 * Holds the views of one camera tile and toggles its selection on click. The click handler reads
 * the position and group id tags that CameraGroupAdapter sets at bind. It adds or removes the
 * position in the activity's selectedPositions and the id string in selectedCameraNames together,
 * then shows or hides the choose overlay to match.
 */
package com.arcsoft.privarex;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;

class CameraGroupViewHolder extends RecyclerView.ViewHolder {
	
	final CameraGroupAdapter adapter;
	
	
	View itemView;
	

	LinearLayout chooseLayout;

	TextView nameText;

	ImageView thumbnailImage;

	LinearLayout disconnectedLayout;

	ImageView iconImage;

	TextView iconText;

	public CameraGroupViewHolder(final CameraGroupAdapter adapter ,View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.itemView = itemView;
		this.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is passed as an Object, so remove matches the position by value rather
				// than using it as an index.
				if (adapter.activity.selectedPositions.contains(v.getTag(R.id.choose_position))) {
					adapter.activity.selectedPositions.remove(v.getTag(R.id.choose_position));
					chooseLayout.setVisibility(View.GONE);
					// String.valueOf gives the same text that the add branch stored, so the id is
					// found again.
					adapter.activity.selectedCameraNames.remove(String.valueOf(v.getTag(R.id.group_id)));
				} else {
					adapter.activity.selectedPositions.add((Integer) v.getTag(R.id.choose_position));
					chooseLayout.setVisibility(View.VISIBLE);
					adapter.activity.selectedCameraNames.add(String.valueOf(v.getTag(R.id.group_id)));
				}
			}
		});
	
		// The click listener is set before these lookups, but it only runs on a click after the
		// constructor, by which time chooseLayout is assigned.
		chooseLayout = ((LinearLayout) this.itemView
				.findViewById(R.id.group_ll_choose));
		nameText = (TextView) this.itemView
				.findViewById(R.id.group_tv_camera_name);
		thumbnailImage = (ImageView) this.itemView
				.findViewById(R.id.group_iv_camera_thumbnail);
		disconnectedLayout = (LinearLayout) this.itemView
				.findViewById(R.id.group_ll_camera_disconnected);
		iconImage = (ImageView) this.itemView.findViewById(R.id.group_iv_icon);
		iconText = (TextView) this.itemView
				.findViewById(R.id.group_tv_icon_text);

	}
}
