/*
 * Supplies a draggable pager with a fixed 2×2 grid of camera tiles. setCameras splits the camera
 * list into pages of four, getView builds or reuses one player per camera source id, and the drag
 * callbacks swap items within a page or trade them across neighbouring pages. Players are cached
 * by source id, so a camera keeps its player when it moves between slots. setCurrentPage shows the
 * players on the visible page and hides the rest, while releasePage and releaseAll release players
 * and drop them from the cache.
 */
package com.arcsoft.privarex.multiplayer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.MultiPlayerSubView;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.draggableviewpager.DraggableViewPager;
import com.arcsoft.privarex.widget.draggableviewpager.TrimListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiPlayerAdapter implements TrimListener {
	private Context context;
	private DraggableViewPager viewPager;
	
	private final List<CameraPage> pages = new ArrayList<CameraPage>();
	private final ConcurrentHashMap<String, MultiPlayerSubView> players = new ConcurrentHashMap<String, MultiPlayerSubView>();
	
	public MultiPlayerAdapter(Context context, DraggableViewPager viewPager) {
		this.context = context;
		this.viewPager = viewPager;
	}
	
	public void setCameras(List<CameraInfo> cameras) {
		synchronized (pages) {
			pages.clear();
			// Page count rounds up. For example, 9 cameras at 2×2 = 4 per page gives ceil(9/4.0) =
			// 3 pages, the last holding one item. The 1.0 forces floating-point division so the
			// ceiling is not lost. An empty camera list gives no pages.
			int pageCount = (int) Math.ceil(cameras.size() / (getRowCount() * getColumnCount() * 1.0));
			
			for (int i=0; i<pageCount; i++) {
				List<CameraItem> items = new ArrayList<CameraItem>();
								
				for (int j=0; j<(getRowCount() * getColumnCount()); j++) {
					// Global index of slot j on page i, for example page 2 slot 1 is 2*4+1 = 9.
					// Slots past the end are left out, so only the last page can be short.
					int index = (int) (i * getRowCount() * getColumnCount() + j);
					if (index < cameras.size()) {
						items.add(new CameraItem(cameras.get(index)));
					}
				}
				
				CameraPage page = new CameraPage();
				page.setItems(items);
				pages.add(page);
			}
		}
	}
	
	/**
	 * An out-of-range position changes nothing. Items with no cached player yet are skipped, so a
	 * player that getView creates later is not toggled by this call.
	 */
	public void setCurrentPage(int position) {
		Logger.debug("MultiPlayerAdapter", "setCurrentPage:"+position);
		if (position < pages.size()) {
			for (int i=0; i<getPageCount(); i++) {
				if (i == position) {
					CameraPage cameraPage = getPage(i);
					for (int j=0; j<cameraPage.getCount(); j++) {
						CameraItem item = getItemAt(i, j);
						if (item != null) {
							MultiPlayerSubView subView = players.get(item.getCameraInfo().getSrcId());
							if (subView != null) {
								subView.show();
							}
						}
					}
				} else {
					CameraPage cameraPage = getPage(i);
					for (int j=0; j<cameraPage.getCount(); j++) {
						CameraItem item = getItemAt(i, j);
						if (item != null) {
							MultiPlayerSubView subView = players.get(item.getCameraInfo().getSrcId());
							if (subView != null) {
								subView.hide();
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each player is removed from the map before release, so a source id met twice yields null the
	 * second time and is not released again.
	 */
	public void releaseAll() {
		synchronized (pages) {
			for (CameraPage page : pages) {
				List<CameraItem> items = page.getItems();
				for (CameraItem item : items) {
					MultiPlayerSubView subView = players.remove(item.getCameraInfo().getSrcId());
					if (subView != null) {
						subView.release();
					}
				}
				items.clear();
			}
			// Released players are dropped from the map, and the page structure is emptied.
			pages.clear();
		}
	}
	
	private CameraItem getItemAt(int pageNumber, int index) {
		return getPageItems(pageNumber).get(index);
	}
	
	private CameraPage getPage(int pageNumber) {
		return pages.get(pageNumber);
	}
	
	/**
	 * Out-of-range page numbers give an empty list instead of throwing, so getItemCount returns 0
	 * for them; getItemAt on such a page still throws from get.
	 */
	private List<CameraItem> getPageItems(int pageNumber) {
		if (pages.size() > pageNumber) {
			return pages.get(pageNumber).getItems();
		}
		
		return Collections.emptyList();
	}
	
	@Override
	public int getPageCount() {
		return pages.size();
	}

	@Override
	public int getItemCount(int pageNumber) {
		return getPageItems(pageNumber).size();
	}

	@Override
	public int getItemViewType(int pageNumber) {
		return 0;
	}

	/**
	 * Reapplies alignment on every call because a cached view can come back at a different slot
	 * after a swap or move.
	 */
	@Override
	public View getView(int pageNumber, int position) {
		CameraItem item = getItemAt(pageNumber, position);
		
		CameraInfo cameraInfo = item.getCameraInfo();
		
		MultiPlayerSubView subView = players.get(cameraInfo.getSrcId());
		if (subView == null) {
			subView = createPlayer(cameraInfo);
		}
		
		layoutVideo(subView.getView(), position, getRowCount(), getColumnCount());
		
		return subView.getView();
	}
	
	/**
	 * updateDisplay runs before the player is cached, so any player found in the map has already
	 * been updated.
	 */
	private MultiPlayerSubView createPlayer(CameraInfo cameraInfo) {
		MultiPlayerSubView subView = new MultiPlayerSubView(context, cameraInfo);
		subView.updateDisplay();
		players.put(cameraInfo.getSrcId(), subView);
		
		return subView;
	}
	
	/**
	 * Pushes each tile's video toward the grid centre: top row aligns to its cell's bottom, bottom
	 * row to its top, left column to its right edge, right column to its left edge, and lone rows
	 * or columns are centred. A value of 0 on a rule removes the alignment left over from an
	 * earlier reuse of the view.
	 */
	public void layoutVideo(View view, int position, int rowCount, int columnCount) {
		View videoView = view.findViewById(R.id.player_csv_video);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
		// 高度
		if (rowCount == 1) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		} else {
			// With 2 rows and 2 columns, slots 0–1 are top and slots 2–3 are bottom, since (2-1)*2
			// = 2; the middle branch only applies with three or more rows.
			if (position < columnCount) {
				// top
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			} else if (position >= (rowCount - 1) * columnCount) {
				// bottom
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			} else {
				// center vertical
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			}
		}
		// 宽度
		if (columnCount == 1) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		} else {
			// The column is position mod columnCount: with 2 columns, slot 3 gives 1 =
			// columnCount-1 and is treated as the right column.
			if ((position % columnCount) == 0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			} else if ((position % columnCount) == (columnCount - 1)) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			} else {
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			}
		}
		
		videoView.setLayoutParams(params);
	}
	
	/**
	 * Entering full screen unmutes the chosen tile; every other tile on the page is hidden and
	 * then has its video marked visible. Leaving reverses the order, clearing video visibility
	 * before showing. The chosen tile itself is never shown or hidden here.
	 */
	public void onItemFullScreen(int pageNumber, int position, boolean isFullScreen) {
		Logger.debug("MultiPlayerAdapter", "onItemFullScreen: page:"+pageNumber+" index:"+position);
		CameraItem item = getItemAt(pageNumber, position);
		MultiPlayerSubView subView = players.get(item.getCameraInfo().getSrcId());
		subView.setMuted(!isFullScreen);
		CameraPage page = getPage(pageNumber);
		for (int i=0; i<page.getCount(); i++) {
			if (i != position) {
				if (isFullScreen) {
					players.get(page.getItems().get(i).getCameraInfo().getSrcId()).hide();
					players.get(page.getItems().get(i).getCameraInfo().getSrcId()).setVideoVisible(true);
				} else {
					players.get(page.getItems().get(i).getCameraInfo().getSrcId()).setVideoVisible(false);
					players.get(page.getItems().get(i).getCameraInfo().getSrcId()).show();
				}
			} 
		}
	}

	/**
	 * Rows and columns together set the page size in setCameras and the slot positions in
	 * layoutVideo, so changing either value changes both.
	 */
	@Override
	public int getRowCount() {
		return 2;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Unlike getItemCount, this throws for an out-of-range page because it goes through getPage.
	 */
	@Override
	public Object getItem(int pageNumber, int position) {
		return getPage(pageNumber).getItems().get(position);
	}

	@Override
	public void swapItems(int pageNumber, int fromIndex, int toIndex) {
		getPage(pageNumber).swapItems(fromIndex, toIndex);
	}

	/**
	 * Both page sizes stay the same: the left page's last item and the dragged item trade places.
	 * Example: left [A,B,C,D], current [E,F,G,H], groupIndex 1 gives left [A,B,C,F] and current
	 * [E,D,G,H]. On the first page it returns without change.
	 */
	@Override
	public void moveItemLeft(int pageNumber, int groupIndex) {
		if ((pageNumber - 1) < 0) return;
		// first check out the current page
		CameraPage currentPage = getPage(pageNumber);
		// take over the left page
		CameraPage leftPage = getPage(pageNumber-1);
		CameraItem lastLeftPageItem = leftPage.removeItem(leftPage.getCount()-1);
		// move the dragged item to the end of the left page
		leftPage.addItem(currentPage.removeItem(groupIndex));
		// put the left page's last item at the dragged item's place
		currentPage.addItemAt(groupIndex, lastLeftPageItem);
	}

	/**
	 * Works like moveItemLeft but with the next page's first item. Example: current [A,B,C,D],
	 * next [E,F], groupIndex 2 gives current [A,B,E,D] and next [C,F]. On the last page it returns
	 * without change.
	 */
	@Override
	public void moveItemRight(int pageNumber, int groupIndex) {
		if ((pageNumber + 1) >= getPageCount()) return;
		// first check out the current page
		CameraPage currentPage = getPage(pageNumber);
		// take over the next page
		CameraPage nextPage = getPage(pageNumber + 1);
		CameraItem firstNextPageItem = nextPage.removeItem(0);
		// move the dragged item to the front of the next page
		nextPage.addItemAt(0, currentPage.removeItem(groupIndex));
		// put the next page's first item at the dragged item's place
		currentPage.addItemAt(groupIndex, firstNextPageItem);
	}
	
	/**
	 * Only the players are released and uncached; the page's items stay, so a later getView for
	 * them creates fresh players.
	 */
	@Override
	public void releasePage(int pageNumber) {
		CameraPage cameraPage = getPage(pageNumber);
		// release the players of this page
		for (int i=0; i<cameraPage.getCount(); i++) {
			CameraItem item = getItemAt(pageNumber, i);
			if (item != null) {
				String srcId = item.getCameraInfo().getSrcId();
				// remove the cached player
				if (players.containsKey(srcId)) {
					MultiPlayerSubView removed = players.remove(srcId);
					removed.release();
				}
			}
		}
	}
}
