/*
 * Wraps one two-column grid of camera tiles for a page of the grid fragment. The grid's adapter is
 * built on this page, and a tap opens the player activity for the tapped camera. The shared static
 * tile size starts unset, so a page created then measures it after its first layout and refreshes.
 * Later pages reuse the stored size. setCameras only replaces the list, so refresh must follow for
 * the grid to show it.
 */
package com.arcsoft.privarex.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmera.aws.R;
import com.arcsoft.privarex.PublicCameraPlayerActivity;

import java.util.List;

class CameraPage {
	final PublicCameraGridFragment owner;
	public CameraPage(PublicCameraGridFragment owner, Context context, List cameras) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		this.cameras = cameras;
		gridView = (GridView)inflater.inflate(R.layout.camera_grid_page, null);
		gridView.setAdapter(new CameraItemAdapter(this));
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setNumColumns(2);

		// measure the grid item size once, after the first layout pass
		if (PublicCameraGridFragment.gridItemHeight < 0) {
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself at once, so the measurement runs only on this
					// grid's first layout pass.
					gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The size is checked again because several pages may queue listeners before
					// any layout; only the first to run sets it.
					if (PublicCameraGridFragment.gridItemHeight < 0) {
						int height = gridView.getHeight() - gridView.getPaddingTop() - gridView.getPaddingBottom();
						// Two rows share the content height with one vertical gap. For example,
						// 1000 px with 10 px spacing gives (1000-10)/2 = 495. Width is split the
						// same way across two columns.
						PublicCameraGridFragment.gridItemHeight = (height - gridView.getVerticalSpacing() * 1) / 2;
						int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
						PublicCameraGridFragment.gridItemWidth = (width - gridView.getHorizontalSpacing() * 1) / 2;
					}

					// Refresh runs even when another page did the measuring, so this grid's
					// adapter rebinds once the size is known.
					refresh();
				}
			});
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> gridview, View view, int position, long id) {
			CameraItemAdapter adapter = (CameraItemAdapter)gridview.getAdapter();
			CameraItem item = adapter.getCameraItem(position);
			if (item != null) {

				Intent intent = new Intent(owner.activity, PublicCameraPlayerActivity.class);
				// The tapped camera's source id and share id go to the player activity under these
				// extra keys.
				intent.putExtra("com.talmera.aws.src", item.camera.getSrcId());
				intent.putExtra("com.talmera.aws.PublicShareId", item.camera.getShareId());
				owner.startActivity(intent);

			}
		}
	};

	LayoutInflater inflater;
	List<CameraItem> cameras;
	GridView gridView;

	public View getView() {
		return gridView;
	}

	public void refresh() {
		CameraItemAdapter adapter = (CameraItemAdapter)gridView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	public void setCameras(List<CameraItem> subList) {
		this.cameras = subList;
	}
}
