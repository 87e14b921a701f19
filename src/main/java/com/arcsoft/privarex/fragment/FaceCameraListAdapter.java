package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.BitmapLoader;

import java.util.ArrayList;

/**
 * Lists the cameras from CameraManager for the face manager page. The constructor loads each
 * camera's cached thumbnail from disk and stores it on the shared CameraInfo as its preview.
 * getView builds each row, sizes its thumbnail area from the row width, and chooses between a
 * status icon and the thumbnail.
 */
class FaceCameraListAdapter extends BaseAdapter
{
	private ArrayList<FaceCameraItemHolder> cameraItems = new ArrayList<FaceCameraItemHolder>();
	final FaceManagerFragment fragment;
	/**
	 * Stays -1 until the first row has been laid out. After that it is shared by every row, so
	 * later rows are sized right away.
	 */
	int thumbnailWidth = -1;

	public FaceCameraListAdapter(FaceManagerFragment fragment) {
		this.fragment = fragment;
		ArrayList<CameraInfo> cameras = CameraManager.getInstance().getCameras();
		// A null or empty camera list leaves the adapter with no rows.
		if (cameras == null || cameras.size() <= 0)
			return;
		Context context = fragment.context;
		for (CameraInfo cameraInfo : cameras) {
			String path = DeviceUtils.getThumbnailPath(context, cameraInfo.getSrcId());
			// Done on the calling thread for every camera. setPreview changes the CameraInfo
			// objects owned by CameraManager, so other screens see the same preview.
			Bitmap bitmap = BitmapLoader.loadBitmap(context, path);
			cameraInfo.setPreview(bitmap);
			cameraItems.add(new FaceCameraItemHolder(fragment,cameraInfo));
		}
	}

	@Override
	public int getCount() {
		return cameraItems.size();
	}

	public FaceCameraItemHolder getCameraItem(int index) {
		return cameraItems.get(index);
	}

	@Override
	public Object getItem(int index) {
		return getCameraItem(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		final FaceCameraItemHolder itemHolder = getCameraItem(index);
		if (itemHolder == null)
			return null;
		// A fresh row is inflated on every call; the recycled view passed in is not reused.
		final View itemView = LayoutInflater.from(fragment.context).inflate(R.layout.widget_config_camera_item, null);
		((TextView) itemView.findViewById(R.id.widget_camera_item_tv_camera_name)).setText(itemHolder.getCameraName());


		if (thumbnailWidth > 0)
		{
			View v = itemView.findViewById(R.id.widget_camera_item_rl_thumbnail_area);
			int gapWidth = fragment.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
			// Two fifths of the row width minus the gap. For example, a row 1080 px wide with a 30
			// px gap gives (1080 - 30) * 2 / 5 = 420.
			int thumbnailAreaWidth = (thumbnailWidth - gapWidth) * 2 / 5;

			if (thumbnailAreaWidth > 0)
			{
				Logger.info("ThumbnailTest", "thumbnail_area_width: " + thumbnailAreaWidth);
				ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
				layoutParams.width = thumbnailAreaWidth;

				Bitmap bitmap = itemHolder.getThumbnail();
				if (bitmap != null)
				{
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					// Keeps the bitmap's aspect ratio. For example, 420 px wide with a 1280x720
					// bitmap gives 420 * 720 / 1280 = 236 in integer math.
					layoutParams.height = thumbnailAreaWidth * bitmapHeight / bitmapWidth;
				}
				else
					layoutParams.height = thumbnailAreaWidth * 9 / 16;
				v.setLayoutParams(layoutParams);
			}
		}
		else
		{
			// width is only known after the first layout pass
			itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// Removed on the first call, so the sizing runs once per row. Rows created
					// before any layout each register their own listener.
					itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Written to the adapter field, so rows built after this take the immediate
					// branch above.
					thumbnailWidth = itemView.getWidth();
					View v = itemView.findViewById(R.id.widget_camera_item_rl_thumbnail_area);
					int gapWidth = fragment.getResources().getDimensionPixelSize(R.dimen.camera_item_small_margin_left);
					int thumbnailAreaWidth = (thumbnailWidth - gapWidth) * 2 / 5;

					if (thumbnailAreaWidth > 0)
					{
						Logger.info("ThumbnailTest", "thumbnail_area_width: " + thumbnailAreaWidth);
						ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
						layoutParams.width = thumbnailAreaWidth;

						Bitmap bitmap = itemHolder.getThumbnail();
						if (bitmap != null)
						{
							int bitmapWidth = bitmap.getWidth();
							int bitmapHeight = bitmap.getHeight();
							layoutParams.height = thumbnailAreaWidth * bitmapHeight / bitmapWidth;
						}
						else
							layoutParams.height = thumbnailAreaWidth * 9 / 16;
						v.setLayoutParams(layoutParams);
					}
				}
			});
		}


		// Paused, downloading-update and installing-update states take precedence: the row shows
		// the updating icon and returns before any other status is checked.
		if (itemHolder.getCameraInfo().isStatusPaused() ||
				itemHolder.getCameraInfo().isDownloadingUpdate() ||
				itemHolder.getCameraInfo().isInstallingUpdate())
		{
			ImageView iv = (ImageView) itemView.findViewById(R.id.widget_camera_item_iv_icon);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ico_list_updating);
			return itemView;
		}
		// When a camera is neither online nor reachable, the row shows the disconnected icon. When
		// it is reachable but not online, it shows standby. Only a camera that is online gets its
		// thumbnail.
		if (!itemHolder.getCameraInfo().isOnlineOrReachable())
		{
			ImageView iv = (ImageView) itemView.findViewById(R.id.widget_camera_item_iv_icon);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ico_list_disconnected);
		}
		else if (!itemHolder.getCameraInfo().isStatusOnline())
		{
			ImageView iv = (ImageView) itemView.findViewById(R.id.widget_camera_item_iv_icon);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.ico_list_standby);
		}
		else
		{
			itemHolder.setThumbnail((ImageView) itemView.findViewById(R.id.widget_camera_item_iv_thumbail));
		}
		return itemView;
	}
}
