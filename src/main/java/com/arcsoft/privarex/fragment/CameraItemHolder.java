/*
 * Builds one camera tile and keeps it sized and aligned. The constructor inflates the tile layout
 * and caches its child views. layoutItem sizes the root once, fits the thumbnail to the video
 * aspect and aligns it by column. setThumbnail switches between a loaded bitmap and the
 * placeholder background. layoutItem reads thumbnailView's layout params, so it needs inflate to
 * have run first. It stores position and itemHeight between calls, so a repeat call with the same
 * values applies nothing.
 */
package com.arcsoft.privarex.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;

class CameraItemHolder
{
	TextView nameView;
	ImageView thumbnailView;
	ImageView iconView;
	TextView iconTextView;
	View root;
	View loadingView;
	
	/**
	 * Last position applied by layoutItem. It starts at -1, so the first call with any
	 * non-negative position sets the alignment rules.
	 */
	private int position = -1;
	/**
	 * Height the root was sized to. It stays -1 until a call with positive width and height, and
	 * after that the root is never resized.
	 */
	private int itemHeight = -1;
	
	CameraItemHolder(LayoutInflater inflater) {
		inflate(inflater);
	}
	
	public void inflate(LayoutInflater inflater)
	{
		root = inflater.inflate(R.layout.camera_item_public, null);
		nameView = (TextView)root.findViewById(R.id.camera_item_tv_camera_name);
		thumbnailView = (ImageView)root.findViewById(R.id.camera_item_iv_thumbail);
		iconView = (ImageView)root.findViewById(R.id.camera_item_iv_icon);
		iconTextView = (TextView)root.findViewById(R.id.camera_item_tv_icon);
		loadingView = root.findViewById(R.id.camera_item_pb_loading);
	}

	public void layoutItem(int position, int width, int height)
	{
		boolean layout = false;
		if (itemHeight < 0 && width > 0 && height > 0)
		{
			itemHeight = height;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
			root.setLayoutParams(params);
			layout = true;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)thumbnailView.getLayoutParams();
		if (layout)
		{
			if (params == null) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// fit the thumbnail's aspect ratio into the item size
			int[] Ratio = AppConfig.appMode.getVideoSize();
			// Cross-multiplying compares the video aspect with the item aspect without dividing.
			// For example, if getVideoSize gave {16, 9} and the item were 300x300, then 16*300 >
			// 9*300. Width stays 300 and height becomes 300*9/16 = 168 after integer division.
			if (Ratio[0] * height > Ratio[1] * width)
			{
				params.width = width;
				params.height = width * Ratio[1] / Ratio[0];
			}
			else
			{
				params.height = height;
				params.width = height * Ratio[0] / Ratio[1];
			}
		}

		if (position != this.position)
		{
			layout = true;
			this.position = position;

			if (params == null) new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// Even positions align right and odd ones align left. A negative position gives
			// remainder -1 in Java and falls to the centered branch.
			if (this.position %2 == 0){
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			else if (this.position %2 == 1){
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			else
			{
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}

		// Params are applied only when the size or the alignment changed in this call.
		if (layout) thumbnailView.setLayoutParams(params);
	}
	
	public void setThumbnail(Bitmap bm) {
		// A non-null bitmap hides the spinner and shows a black background behind the image. Null
		// clears the image and uses the resource background color, and leaves the loading view as
		// it is.
		if (bm != null) {
			loadingView.setVisibility(View.GONE);
			thumbnailView.setImageBitmap(bm);
			thumbnailView.setBackgroundColor(Color.BLACK);
		} else {
			thumbnailView.setImageBitmap(null);
			thumbnailView.setBackgroundColor(thumbnailView.getContext().getResources().getColor(R.color.clr_camera_item_thumbnail_bg));
		}
	}
}
