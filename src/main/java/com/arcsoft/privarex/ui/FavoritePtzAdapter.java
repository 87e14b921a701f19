/*
 * Shows the saved PTZ favorites of one camera as list rows, each with a name, an apply button and
 * a thumbnail loaded by an EventsLoader. The owning PlaybackPanel supplies the activity, the apply
 * action and a handler that redraws the list. List changes go through setItems, addItem or
 * removeItem, and each one redraws the rows and restarts thumbnail loading for the new count.
 * Scrolling passes the visible range to the loader. Each finished thumbnail posts one coalesced
 * redraw to the panel's handler.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.PtzFavoriteInfo;
import com.arcsoft.privarex.utils.EventsLoader;
import com.arcsoft.privarex.utils.EventsLoaderListener;
import com.arcsoft.privarex.utils.ThumbnailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for favorite presets. As scroll listener it passes the visible range to its EventsLoader.
 */
public class FavoritePtzAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Owning panel; its activity, handler and applyPtzPreset are used from rows and loader
	 * callbacks.
	 */
	final PlaybackPanel ptzView;
	/**
	 * Starts empty, so counts and lookups work before the first setItems.
	 */
	private List<PtzFavoriteInfo> items = new ArrayList<PtzFavoriteInfo>();
	private final EventsLoader thumbLoader;

	public FavoritePtzAdapter(PlaybackPanel ptzView) {
		this.ptzView = ptzView;
		// created here so that ptzView is already set
		thumbLoader = new EventsLoader(ptzView.activity, new EventsLoaderListener() {
			@Override
			public ThumbnailRequest getThumbnailPair(int position) {
				return getThumbInfo(position);
			}

			@Override
			public void onLoadComplete(int index) {
				// Many thumbnails can finish close together; sending message 0 only when none is
				// queued folds them into a single notifyDataSetChanged on the panel's handler.
				if (!FavoritePtzAdapter.this.ptzView.handler.hasMessages(0)) {
					FavoritePtzAdapter.this.ptzView.handler.sendEmptyMessage(0);
				}
			}

		});
	}

	/**
	 * The given list is stored by reference, so later addItem and removeItem calls change the
	 * caller's list too. A null argument keeps the current list but still redraws and reloads.
	 */
	public void setItems(List<PtzFavoriteInfo> items) {
		if (items != null) {
			this.items = items;
		}

		notifyDataSetChanged();
		loadVisibleThumbs();
	}

	public void addItem(PtzFavoriteInfo ptz) {
		if (ptz != null) {
			items.add(ptz);
		}

		notifyDataSetChanged();
		loadVisibleThumbs();

	}

	/**
	 * List.remove(Object) matches by equals and drops only the first match.
	 */
	public void removeItem(PtzFavoriteInfo ptz) {
		if (ptz != null) {
			items.remove(ptz);
		}

		notifyDataSetChanged();
		loadVisibleThumbs();

	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null; the panel relies on this when the footer row is
		// long-pressed, since its position equals the item count.
		return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RelativeLayout layout = (RelativeLayout) ptzView.activity.getLayoutInflater().inflate(R.layout.favorite_ptz_item, null);

			convertView = layout;
		}

		PtzFavoriteInfo favoriteInfo = (PtzFavoriteInfo) getItem(position);

		Logger.error("FavoritePtzView",
			"getview position " + position + "  " + favoriteInfo);

		if (favoriteInfo == null) {
			convertView = null;
		} else {
			TextView name = (TextView) convertView.findViewById(R.id.ptz_item_tv_name);
			name.setText(favoriteInfo.getName());

			final View applyView = convertView.findViewById(R.id.ptz_item_tv_applied);
			// The favorite travels in the view's tag, so a click on a recycled row applies the
			// favorite bound most recently, not the one it was first built for.
			applyView.setTag(favoriteInfo);
			applyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final PtzFavoriteInfo ptz = (PtzFavoriteInfo) v.getTag();
					ptzView.applyPtzPreset(ptz);
				}
			});

			final ImageView thumb = (ImageView) convertView.findViewById(R.id.ptz_item_iv_thumbail);
			// Uses the default video drawable for the row until the loader's thumbnail for this
			// position is ready.
			thumbLoader.loadThumbnail(position, thumb, ptzView.activity.getResources().getDrawable(R.drawable.default_video));
		}

		return convertView;
	}

	private ThumbnailRequest getThumbInfo(int index) {
		ThumbnailRequest request;
		// For an index outside 0..count-1 the request is built from empty strings rather than from
		// a favorite.
		if ((index >= getCount()) || (index < 0)) {
			request = new ThumbnailRequest("", "");
		} else {

			PtzFavoriteInfo ptz = (PtzFavoriteInfo) getItem(index);
			Logger.info("FavoritePtzView", "thumb--" + "getItemThumbPath: position=" + index + ", name=" + ptz.getName() + ", thumbPath=" + ptz.getThumbPath() + ", thumbSave=" + ptz.getThumbPath());
			// The thumbnail path fills both request fields.
			request = new ThumbnailRequest(ptz.getThumbPath(),String.valueOf(ptz.getThumbPath()));
		}
		
		return request;
	}
	
	public void loadVisibleThumbs() {
		if (thumbLoader != null) {

			// Passes the current count so the loader can work out which positions exist.
			thumbLoader.refresh(getCount());
		}
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 3 with 5 visible rows asks for the range 3 to 8.
		thumbLoader.loadRange(firstVisibleItem, firstVisibleItem + visibleItemCount);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	
	/**
	 * Stops the loader; the panel calls this through cancelThumbs.
	 */
	public void cancelThumbLoading() {
		if (thumbLoader != null) {
			thumbLoader.stop();
		}
	}


}
