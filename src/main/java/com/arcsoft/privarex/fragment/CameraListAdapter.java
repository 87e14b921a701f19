/*
 * Supplies camera rows from the host fragment's list, which it reads on every call, so the adapter
 * holds no data of its own. getView inflates a small or large row depending on the host's list
 * type and sizes the thumbnail area from the screen width. It then shows one of three states:
 * standby, the live thumbnail or a spinner, or disconnected. The icon helpers use the same
 * list-type test, so each icon matches the layout that was inflated.
 */
package com.arcsoft.privarex.fragment;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.utils.DeviceUtils;

class CameraListAdapter extends BaseAdapter {
	final PublicCameraFragment host;

	CameraListAdapter(PublicCameraFragment host) {
		this.host = host;
	}

	public Object getItem(int position) {

		return getCamera(position);
	}
	
	public int getCount() {

		// A null list counts as empty and gives zero rows.
		return host.cameraItems != null ? host.cameraItems.size() : 0;
	}

	public PublicCamera getCamera(int position) {

		// Returns null for a null list or for a position at or past the end. A negative position
		// is passed on to get unchanged.
		return host.cameraItems!=null && position<getCount() ? host.cameraItems.get(position) : null;
	}

	public long getItemId(int position) {
		// The row id is the position itself, so an id follows the slot rather than the camera.
		return position;
	}

	/**
	 * convertView is not used: each call inflates a new row, and a position with no camera returns
	 * null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View convert = null;
		PublicCamera camera = getCamera(position);
		if (camera != null) {
		    LayoutInflater inflater = LayoutInflater.from(host.activity2);
			final int gridThumbnailAreaSize = 2;
			int thumbnailAreaWidth = -1;
			// list type 0 uses the small item layout, any other type the large one
			if (host.cameraList.getCameraListType() == 0) {
		    	convert = inflater.inflate(R.layout.camera_list_item_small, null);
		    	View thumbnailArea = convert.findViewById(R.id.camera_item_rl_thumbnail_area);
		    	int marginLeft =host. getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
		    	// Small rows give the thumbnail two fifths of the screen width left after the
		    	// margin. For example, a 1080 px screen with a 40 px margin gives (1080-40)*2/5 =
		    	// 416 px.
		    	thumbnailAreaWidth = (DeviceUtils.getScreenWidth(host.activity2) - marginLeft) * gridThumbnailAreaSize / 5;
		    	if (thumbnailAreaWidth > 0) {
					Logger.info("ThumbnailTest", "thumbnail_area_width: " + thumbnailAreaWidth);
					ViewGroup.LayoutParams params = thumbnailArea.getLayoutParams();
					params.width = thumbnailAreaWidth;
					Bitmap thumbnailImg = camera.getThumbnail();
					if (null != thumbnailImg) {
						int iw = thumbnailImg.getWidth();
						// Height keeps the bitmap's aspect ratio. With no bitmap a 16:9 box is
						// used, so 416 px wide gives 416*9/16 = 234 px.
						params.height = thumbnailAreaWidth * thumbnailImg.getHeight() / iw;
					} else {
						params.height = thumbnailAreaWidth * 9 / 16;
					}
					thumbnailArea.setLayoutParams(params);
				}
			} else {
				convert = inflater.inflate(R.layout.camera_list_item_large, null);
				convert.findViewById(R.id.camera_item_v_clip_divider).setVisibility(View.GONE);
				View thumbnailArea = convert.findViewById(R.id.camera_item_rl_thumbnail_area);
				int margin = host.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_horizontal);
				int strokeWidth = host.getResources().getDimensionPixelSize(R.dimen.camera_item_large_frame_stroke_width);
				// Large rows span the screen minus the margin and the frame stroke on each side.
				// For example, 1080-(24+2)*2 = 1028 px.
				thumbnailAreaWidth = DeviceUtils.getScreenWidth(host.activity2)-(margin+strokeWidth)*2;
				if (thumbnailAreaWidth > 0) {
					ViewGroup.LayoutParams params = thumbnailArea.getLayoutParams();
					params.width = thumbnailAreaWidth;
					Bitmap thumbnailImg = camera.getThumbnail();
					if (null != thumbnailImg) {
						int iw = thumbnailImg.getWidth();
						params.height = thumbnailAreaWidth * thumbnailImg.getHeight() / iw;
					} else {
						params.height = thumbnailAreaWidth * 9 / 16;
					}
					thumbnailArea.setLayoutParams(params);
				}
			}
			convert.findViewById(R.id.camera_item_iv_my_clips).setVisibility(View.GONE);

			TextView nameView = (TextView) convert.findViewById(R.id.camera_item_tv_camera_name);
			nameView.setText(camera.getName());

			// Turned off takes priority over online, so a camera that is off shows standby
			// whatever its connection. An online camera shows its thumbnail, or the spinner until
			// a thumbnail exists. Anything else shows the disconnected icon and text.
			if (!camera.isTurnedOn()) {
				convert.findViewById(R.id.camera_item_pb_loading).setVisibility(View.GONE);
				ImageView iconView = (ImageView)convert.findViewById(R.id.camera_item_iv_icon);
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(getStandbyIcon());
				iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				TextView iconText = (TextView)convert.findViewById(R.id.camera_item_tv_icon);
				iconText.setVisibility(View.VISIBLE);
				iconText.setText(host.activity2.getString(R.string.camera_list_tips_off));
			} else if (camera.isOnline()) {
				ImageView thumbnailView = (ImageView) convert.findViewById(R.id.camera_item_iv_thumbail);
				Bitmap thumbnail = camera.getThumbnail();
				if (thumbnail != null) {
					thumbnailView.setImageBitmap(thumbnail);
					// FIT_XY stretches the bitmap to the area, which was already sized to the
					// bitmap's own aspect above.
					thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
					convert.findViewById(R.id.camera_item_pb_loading).setVisibility(View.GONE);
				} else {
					convert.findViewById(R.id.camera_item_pb_loading).setVisibility(View.VISIBLE);
				}
			} else {
				convert.findViewById(R.id.camera_item_pb_loading).setVisibility(View.GONE);
				ImageView iconView = (ImageView)convert.findViewById(R.id.camera_item_iv_icon);
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageResource(getDisconnectedIcon());
				iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				TextView iconText = (TextView)convert.findViewById(R.id.camera_item_tv_icon);
				iconText.setVisibility(View.VISIBLE);
				iconText.setText(host.activity2.getString(R.string.camera_list_tips_disconnect));
			}
		}

		return convert;
	}
	private int getDisconnectedIcon() {
    	// List type 0 goes with the small layout and uses list icons; every other type uses grid
    	// icons.
    	if (host.cameraList.getCameraListType() == 0) {
    		return R.drawable.ico_list_disconnected;
    	} else {
    		return R.drawable.ico_grid_disconnected;
    	}
	}
	
	/**
	 * Uses the same type test as getDisconnectedIcon, so both states pick from the same icon
	 * family.
	 */
	private int getStandbyIcon() {
    	if (host.cameraList.getCameraListType() == 0) {
    		return R.drawable.ico_list_standby;
    	} else {
    		return R.drawable.ico_grid_standby;
    	}
	}
}
